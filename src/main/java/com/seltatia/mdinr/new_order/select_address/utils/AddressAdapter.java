/*
 * RecyclerView adapter for address rows. It inflates `item_address` for each AddressViewHolder,
 * binds the address at each position and reports a clicked row's address to the listener. The
 * selected row is not tracked by the adapter. It lives in each address's shipping-address flag,
 * which markSelected rewrites and the holder reads when it binds.
 */
package com.seltatia.mdinr.new_order.select_address.utils;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.seltatia.lincare.mdinr.R;
import com.seltatia.mdinr.data.data_model.ShippingAddress;

import java.util.ArrayList;
import java.util.List;

public class AddressAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public interface AddressSelectListener {
        void onAddressSelected(ShippingAddress address);
    }

    private List<ShippingAddress> addresses;
    private AddressSelectListener listener;

    public AddressAdapter(AddressSelectListener listener) {
        addresses = new ArrayList<>();
        this.listener = listener;
    }

    /**
     * The position comes from the holder at click time, so it indexes the list as it is when the
     * click arrives.
     */
    private void notifyItemClicked(int position) {
        listener.onAddressSelected(addresses.get(position));
    }

    public void setAddresses(List<ShippingAddress> addresses) {
        // The old list is emptied in place, then the caller's list is kept by reference without a
        // copy.
        this.addresses.clear();
        this.addresses = addresses;
        notifyDataSetChanged();
    }

    /**
     * Flags are set by comparing address ids. For ids 1, 2, 3 with the selected id 2, the flags
     * become false, true, false. The whole list is then redrawn.
     */
    public void markSelected(ShippingAddress address) {
        List<ShippingAddress> newList = this.addresses;
        for (ShippingAddress temp: newList)
            temp.setIsShippingAddress(temp.getAddressId().equals(address.getAddressId()) ? Boolean.TRUE : Boolean.FALSE);
        this.addresses = newList;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return addresses.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder creates only AddressViewHolder instances.
        AddressViewHolder viewHolder = (AddressViewHolder) holder;
        viewHolder.bind(addresses.get(position));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                                  .inflate(R.layout.item_address, parent, false);
        // The lambda turns a position into an address only when a click happens, so recycled
        // holders need no rebinding of the listener.
        return new AddressViewHolder(view, position -> notifyItemClicked(position));
    }
}
