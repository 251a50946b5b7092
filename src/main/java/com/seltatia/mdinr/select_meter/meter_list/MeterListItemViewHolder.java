/*
 * Holds one meter row's name TextView and image ImageView, looked up by ButterKnife.bind in the
 * constructor so that the adapter can set them on each bind.
 */
package com.seltatia.mdinr.select_meter.meter_list;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.seltatia.lincare.mdinr.R;

class MeterListItemViewHolder extends RecyclerView.ViewHolder {
    @BindView(R.id.meter_name)
    TextView meterName;
    @BindView(R.id.meter_image)
    ImageView meterImage;

    MeterListItemViewHolder(View itemView) {
        super(itemView);
        ButterKnife.bind(this, itemView);
    }
}
