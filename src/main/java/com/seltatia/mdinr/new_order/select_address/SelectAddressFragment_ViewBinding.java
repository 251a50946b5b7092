/*
 * Butter Knife binding for SelectAddressFragment. The constructor finds the views in the
 * fragment's root view, assigns the annotated fields and attaches debounced click listeners that
 * call the fragment's handlers. It keeps the clicked views so that unbind can detach those
 * listeners and clear the fields.
 */
package com.seltatia.mdinr.new_order.select_address;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.internal.Utils;
import butterknife.internal.DebouncingOnClickListener;

import butterknife.Unbinder;

import com.seltatia.lincare.mdinr.R;

public class SelectAddressFragment_ViewBinding implements Unbinder {
    private SelectAddressFragment target;

    private View leftButtonView;
    private View newAddressView;

    public SelectAddressFragment_ViewBinding(final SelectAddressFragment target, View source) {
        this.target = target;

        View view;
        // findRequiredView throws with the quoted description when the id is missing from the
        // layout, so a layout change fails at bind time.
        target.addressRecyclerView = Utils.findRequiredViewAsType(source, R.id.rcv_address, "field 'addressRecyclerView'", RecyclerView.class);
        // One lookup serves both the `mTvCancel` field and the back-click method, because they
        // share an id.
        view = Utils.findRequiredView(source, R.id.tv_left_button, "field 'mTvCancel' and method 'backButtonClick'");
        target.mTvCancel = Utils.castView(view, R.id.tv_left_button, "field 'mTvCancel'", TextView.class);
        leftButtonView = view;
        // Butter Knife's debouncing listener drops clicks that arrive in quick succession after
        // one is handled.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.backButtonClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.fab_new_address, "method 'createNewAddressClick'");
        newAddressView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.createNewAddressClick();
            }
        });
    }

    @Override
    public void unbind() {
        // Clearing `target` first means a second unbind call reaches the null check and throws
        // instead of running twice.
        SelectAddressFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.addressRecyclerView = null;
        target.mTvCancel = null;

        // Removing the listeners stops the views from keeping a reference to the fragment through
        // the anonymous classes.
        leftButtonView.setOnClickListener(null);
        leftButtonView = null;
        newAddressView.setOnClickListener(null);
        newAddressView = null;
    }
}
