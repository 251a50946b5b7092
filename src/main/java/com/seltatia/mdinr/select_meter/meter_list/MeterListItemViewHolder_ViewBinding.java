/*
 * Assigns the holder's meterName and meterImage from the row view, and fails with the field
 * description if either id is absent or has another type. unbind nulls both fields and refuses a
 * second call.
 */
package com.seltatia.mdinr.select_meter.meter_list;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;

import com.seltatia.lincare.mdinr.R;

import butterknife.internal.Utils;

public class MeterListItemViewHolder_ViewBinding implements Unbinder {
    private MeterListItemViewHolder target;

    public MeterListItemViewHolder_ViewBinding(MeterListItemViewHolder target, View source) {
        this.target = target;

        target.meterName = Utils.findRequiredViewAsType(source, R.id.meter_name, "field 'meterName'", TextView.class);
        target.meterImage = Utils.findRequiredViewAsType(source, R.id.meter_image, "field 'meterImage'", ImageView.class);
    }

    @Override
    public void unbind() {
        MeterListItemViewHolder target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Clearing target before anything else is what makes a repeated unbind hit the exception
        // above.
        this.target = null;

        target.meterName = null;
        target.meterImage = null;
    }
}
