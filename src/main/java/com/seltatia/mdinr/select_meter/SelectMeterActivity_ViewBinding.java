/*
 * Fills SelectMeterActivity's meter_list and tv_left_button fields from the given layout, and
 * makes left-button taps call onLeftButtonClick through a debouncing listener; unbind reverses
 * both. A missing id or a wrong view type makes the Utils lookups throw, with the description
 * string as the message.
 */
package com.seltatia.mdinr.select_meter;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import com.seltatia.lincare.mdinr.R;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class SelectMeterActivity_ViewBinding implements Unbinder {
    private SelectMeterActivity target;

    /**
     * Kept so that unbind can remove the click listener, which captures target.
     */
    private View leftButtonView;

    public SelectMeterActivity_ViewBinding(final SelectMeterActivity target, View source) {
        this.target = target;

        View view;
        target.mMeterList = Utils.findRequiredViewAsType(source, R.id.meter_list, "field 'mMeterList'", RecyclerView.class);
        view = Utils.findRequiredView(source, R.id.tv_left_button, "field 'mLeftButton' and method 'onLeftButtonClick'");
        target.mLeftButton = Utils.castView(view, R.id.tv_left_button, "field 'mLeftButton'", TextView.class);
        leftButtonView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onLeftButtonClick();
            }
        });
    }

    @Override
    public void unbind() {
        SelectMeterActivity target = this.target;
        // A second unbind throws instead of passing silently.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mMeterList = null;
        target.mLeftButton = null;

        leftButtonView.setOnClickListener(null);
        leftButtonView = null;
    }
}
