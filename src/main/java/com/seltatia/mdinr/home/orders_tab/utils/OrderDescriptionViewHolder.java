/*
 * Holds a plain text row of the order description list; the adapter writes the row text into
 * descriptionText, which ButterKnife.bind resolves in the constructor.
 */
package com.seltatia.mdinr.home.orders_tab.utils;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.seltatia.lincare.mdinr.R;

public class OrderDescriptionViewHolder extends RecyclerView.ViewHolder {

    @BindView (R.id.order_description_text)
    public TextView descriptionText;

    public OrderDescriptionViewHolder(View itemView) {
        super (itemView);
        ButterKnife.bind (this, itemView);
    }
}
