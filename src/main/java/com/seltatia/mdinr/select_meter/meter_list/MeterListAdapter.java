/*
 * Shows one row per MeterModel in the array it is given, setting each row's name and icon from the
 * entry's nameRes and iconRes. A tap on a row reports that row's entry to the
 * MeterSelectionListener.
 */
package com.seltatia.mdinr.select_meter.meter_list;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.seltatia.lincare.mdinr.R;

import callback.MeterSelectionListener;
import app.inr.MeterModel;

public class MeterListAdapter extends RecyclerView.Adapter<MeterListItemViewHolder> {

    private MeterModel[] meterTypes;
    private MeterSelectionListener listener;

    public MeterListAdapter(MeterModel[] meterTypes, MeterSelectionListener listener) {
        this.meterTypes = meterTypes;
        this.listener = listener;
    }

    private void onItemClicked(int position, View itemView) {
        listener.onMeterSelected(meterTypes[position]);
    }

    @Override
    public void onBindViewHolder(MeterListItemViewHolder holder, int position) {
        holder.meterName.setText(meterTypes[position].nameRes);
        holder.meterImage.setImageResource(meterTypes[position].iconRes);
        // The position is captured at bind time. Each rebind replaces the listener, so a recycled
        // row reports the entry it now shows.
        holder.itemView.setOnClickListener(view -> onItemClicked(position, view));
    }

    @Override
    public MeterListItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MeterListItemViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.meter_list_item_layout, parent, false));
    }

    @Override
    public int getItemCount() {
        // An empty array gives an empty list.
        return meterTypes.length;
    }

}
