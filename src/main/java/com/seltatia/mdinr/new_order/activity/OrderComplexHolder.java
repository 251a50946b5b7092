/*
 * Holds an address row: ButterKnife binds the address text and edit button, and the edit click
 * goes to the listener given at construction, which OrderAdapter supplies as notifyRefresh.
 */
package com.seltatia.mdinr.new_order.activity;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

class OrderComplexHolder extends RecyclerView.ViewHolder {

    @BindView(com.seltatia.lincare.mdinr.R.id.address) TextView address;
    @BindView(com.seltatia.lincare.mdinr.R.id.edit_button) Button editBtn;
    /**
     * Must be non-null; editClick calls it without a check.
     */
    private EditClickListener editListener;


    interface EditClickListener {
        void onEditClick();
    }

    OrderComplexHolder(View itemView, EditClickListener listener) {
        super(itemView);
        editListener = listener;
        ButterKnife.bind(this, itemView);
    }


    @OnClick(com.seltatia.lincare.mdinr.R.id.edit_button) void editClick() {
        editListener.onEditClick();
    }
}
