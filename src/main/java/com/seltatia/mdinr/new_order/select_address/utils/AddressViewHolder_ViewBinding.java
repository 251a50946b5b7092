/*
 * Butter Knife binding for AddressViewHolder. The constructor assigns the holder's two text views
 * and its check image from the row view and sends clicks on the `root` view to itemClick through a
 * debounced listener. unbind detaches that listener and clears the fields.
 */
package com.seltatia.mdinr.new_order.select_address.utils;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.internal.Utils;
import butterknife.internal.DebouncingOnClickListener;

import butterknife.Unbinder;

import com.seltatia.lincare.mdinr.R;

public class AddressViewHolder_ViewBinding implements Unbinder {
    private AddressViewHolder target;

    private View rootView;

    public AddressViewHolder_ViewBinding(final AddressViewHolder target, View source) {
        this.target = target;

        View view;
        // Each lookup throws with its quoted description if the row layout lacks that id.
        target.addressTextView = Utils.findRequiredViewAsType(source, R.id.tv_address, "field 'addressTextView'", TextView.class);
        target.cityStateZipTextView = Utils.findRequiredViewAsType(source, R.id.tv_city_state_and_zip, "field 'cityStateZipTextView'", TextView.class);
        target.imSelect = Utils.findRequiredViewAsType(source, R.id.im_select, "field 'imSelect'", ImageView.class);
        // The click target is the row's `root` view, not any field, so only the view is kept so
        // that unbind can reach it.
        view = Utils.findRequiredView(source, R.id.root, "method 'itemClick'");
        rootView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.itemClick();
            }
        });
    }

    @Override
    public void unbind() {
        AddressViewHolder target = this.target;
        // Calling unbind a second time throws, because `target` is cleared on the first call.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.addressTextView = null;
        target.cityStateZipTextView = null;
        target.imSelect = null;

        // Detaching the listener drops the anonymous class's reference to the holder.
        rootView.setOnClickListener(null);
        rootView = null;
    }
}
