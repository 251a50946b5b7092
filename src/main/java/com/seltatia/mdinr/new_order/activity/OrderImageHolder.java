/*
 * Holds the map row's ImageView and the text shown when no map can be drawn, bound by ButterKnife;
 * OrderAdapter fills both after its map download.
 */
package com.seltatia.mdinr.new_order.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

class OrderImageHolder extends RecyclerView.ViewHolder {
    @BindView(com.seltatia.lincare.mdinr.R.id.map) ImageView map;
    @BindView(com.seltatia.lincare.mdinr.R.id.unable_to_map_address) TextView invalidMapText;

    OrderImageHolder(View itemView) {
        super(itemView);
        ButterKnife.bind(this, itemView);
    }
}
