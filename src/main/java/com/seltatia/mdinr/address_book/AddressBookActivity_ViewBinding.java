/*
 * Binds AddressBookActivity's views from an inflated layout and routes clicks on its cancel text
 * and add-address image to the activity's onClick. The constructor fills the activity's fields and
 * installs debouncing click listeners. It keeps the two clickable views so that unbind can detach
 * those listeners later. Unbind then clears every field and may be called only once.
 */
package com.seltatia.mdinr.address_book;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import com.seltatia.lincare.mdinr.R;

import butterknife.internal.Utils;
import butterknife.internal.DebouncingOnClickListener;

public class AddressBookActivity_ViewBinding implements Unbinder {
    private AddressBookActivity target;

    private View addAddressButton;

    private View leftButton;

    /**
     * The findRequired lookups throw if an id is missing from source, so the layout must contain
     * all four ids.
     */
    public AddressBookActivity_ViewBinding(final AddressBookActivity target, View source) {
        this.target = target;

        View view;
        target.mRvAddresses = Utils.findRequiredViewAsType(source, R.id.rv_addresses, "field 'mRvAddresses'", RecyclerView.class);
        target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.pb_address_book, "field 'mProgressBar'", ProgressBar.class);
        view = Utils.findRequiredView(source, R.id.tv_left_button, "field 'mTvCancel' and method 'onClick'");
        target.mTvCancel = Utils.castView(view, R.id.tv_left_button, "field 'mTvCancel'", TextView.class);
        leftButton = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.img_add_address, "method 'onClick'");
        addAddressButton = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
    }

    @Override
    public void unbind() {
        AddressBookActivity target = this.target;
        // A second unbind fails fast instead of touching views that were already cleared.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mRvAddresses = null;
        target.mProgressBar = null;
        target.mTvCancel = null;

        leftButton.setOnClickListener(null);
        leftButton = null;
        addAddressButton.setOnClickListener(null);
        addAddressButton = null;
    }
}
