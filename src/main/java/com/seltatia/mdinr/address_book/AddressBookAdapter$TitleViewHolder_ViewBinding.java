/*
 * Looks up the title text view in a heading row and stores it on an
 * AddressBookAdapter.TitleViewHolder, then clears it again on unbind. Heading rows have no
 * buttons, so there are no listeners to set or remove.
 */
package com.seltatia.mdinr.address_book;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;

import com.seltatia.lincare.mdinr.R;

import butterknife.internal.Utils;

public class AddressBookAdapter$TitleViewHolder_ViewBinding implements Unbinder {
    private AddressBookAdapter.TitleViewHolder target;

    public AddressBookAdapter$TitleViewHolder_ViewBinding(AddressBookAdapter.TitleViewHolder target, View source) {
        this.target = target;

        target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.tv_address_book_title, "field 'mTvTitle'", TextView.class);
    }

    @Override
    public void unbind() {
        AddressBookAdapter.TitleViewHolder target = this.target;
        // A second call throws rather than clearing twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mTvTitle = null;
    }
}
