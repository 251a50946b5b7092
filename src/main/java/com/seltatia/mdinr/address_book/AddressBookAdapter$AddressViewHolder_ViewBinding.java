package com.seltatia.mdinr.address_book;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;

import com.seltatia.lincare.mdinr.R;

import h1.c_2;

/**
 * Fills mTvAddress from source and routes both edit and remove clicks to the holder's onClick,
 * which tells them apart by view id.
 */
public class AddressBookAdapter$AddressViewHolder_ViewBinding implements Unbinder {
    private AddressBookAdapter.AddressViewHolder target;

    private View editAddressButton;

    private View removeAddressButton;

    public AddressBookAdapter$AddressViewHolder_ViewBinding(final AddressBookAdapter.AddressViewHolder target, View source) {
        this.target = target;

        View view;
        target.mTvAddress = c_2.d(source, R.id.tv_address, "field 'mTvAddress'", TextView.class);
        // Neither button has a field. The views are kept only so unbind can clear their listeners.
        view = c_2.c(source, R.id.btn_edit_address, "method 'onClick'");
        editAddressButton = view;
        view.setOnClickListener(new h1.b_2() {
            @Override
            public void b(View v) {
                target.onClick(v);
            }
        });
        view = c_2.c(source, R.id.btn_remove_address, "method 'onClick'");
        removeAddressButton = view;
        view.setOnClickListener(new h1.b_2() {
            @Override
            public void b(View v) {
                target.onClick(v);
            }
        });
    }

    @Override
    public void unbind() {
        AddressBookAdapter.AddressViewHolder target = this.target;
        // A second unbind throws, because target was cleared by the first.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mTvAddress = null;

        editAddressButton.setOnClickListener(null);
        editAddressButton = null;
        removeAddressButton.setOnClickListener(null);
        removeAddressButton = null;
    }
}
