package com.seltatia.mdinr.home.orders_tab.utils;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.seltatia.lincare.mdinr.R;

/**
 * Holder for a divider row; the adapter's onBindHeaderViewHolder sets its text to the row title.
 */
public class OrderDescriptionDividerViewHolder extends RecyclerView.ViewHolder {
    @BindView (R.id.order_description_divider_text)
    public TextView mOrderDescriptionDividerText;

    public OrderDescriptionDividerViewHolder(View itemView) {
        super (itemView);
        ButterKnife.bind (this, itemView);
    }
}
