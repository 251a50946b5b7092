/*
 * Connects an address row's text field and its edit and remove buttons to an
 * AddressBookAdapter.AddressViewHolder. Both buttons forward their clicks through debouncing
 * listeners to the holder's single onClick, which tells them apart by view id. The button views
 * are kept only so that unbind can remove those listeners and drop the references.
 */
package com.seltatia.mdinr.address_book;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;

import com.seltatia.lincare.mdinr.R;

import butterknife.internal.Utils;
import butterknife.internal.DebouncingOnClickListener;

public class AddressBookAdapter$AddressViewHolder_ViewBinding implements Unbinder {
    private AddressBookAdapter.AddressViewHolder target;

    private View editAddressButton;

    private View removeAddressButton;

    public AddressBookAdapter$AddressViewHolder_ViewBinding(final AddressBookAdapter.AddressViewHolder target, View source) {
        this.target = target;

        View view;
        // Every row layout the adapter inflates for addresses must contain tv_address,
        // btn_edit_address and btn_remove_address, or these lookups throw.
        target.mTvAddress = Utils.findRequiredViewAsType(source, R.id.tv_address, "field 'mTvAddress'", TextView.class);
        view = Utils.findRequiredView(source, R.id.btn_edit_address, "method 'onClick'");
        editAddressButton = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_remove_address, "method 'onClick'");
        removeAddressButton = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
    }

    @Override
    public void unbind() {
        AddressBookAdapter.AddressViewHolder target = this.target;
        // Unbinding twice throws rather than clearing the fields again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mTvAddress = null;

        editAddressButton.setOnClickListener(null);
        editAddressButton = null;
        removeAddressButton.setOnClickListener(null);
        removeAddressButton = null;
    }
}
