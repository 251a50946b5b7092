/*
 * Shows a flat list that mixes heading rows and address rows. It picks each address row's layout
 * from its neighbours, so that a run of addresses under a heading renders as one grouped block.
 * The activity creates it with a first list, then either replaces all rows or removes one address
 * by id. Clicks on a row's edit or remove button are passed to the AddressActionListener it was
 * given.
 */
package com.seltatia.mdinr.address_book;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.seltatia.lincare.mdinr.R;
import com.seltatia.mdinr.data.data_model.Address;

import java.util.ArrayList;
import java.util.List;

public class AddressBookAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * A row is a heading when its title is set and an address otherwise; each AddressItem
     * constructor sets only one of the two.
     */
    private List<AddressItem> items = new ArrayList<>();

    private AddressActionListener listener;

    AddressBookAdapter(List<AddressItem> data) {
        items.addAll(data);
    }

    /**
     * Scans every row, noting the index of the matching address and counting the non-permanent
     * addresses, including the one being removed.
     */
    void removeAddressById(Integer addressId) {
        int removeIndex = -1;
        int temporaryCount = 0;
        for (int i = 0; i < items.size(); i++) {
            Address address = items.get(i).getAddress();
            if (address != null) {
                if (address.getAddressId().equals(addressId)) {
                    removeIndex = i;
                }
                if (!address.isPermanent()) temporaryCount++;
            }
        }
        if (removeIndex != -1) {
            items.remove(removeIndex);
            // If more than one temporary address was counted, only the row goes. Otherwise the
            // entry at index 2 is removed too, and positions 2 and 3 are reported. Example: with
            // rows [heading, permanent, heading, temporary], removing the temporary address at
            // index 3 gives a count of 1, so index 3 and then index 2 are dropped, leaving
            // [heading, permanent].
            if (temporaryCount > 1) {
                notifyItemRemoved(removeIndex);
            } else {
                items.remove(2);
                notifyItemRangeRemoved(2, 2);
            }
        }
    }

    void setListener(AddressActionListener listener) {
        this.listener = listener;
    }

    void replaceItems(List<AddressItem> data) {
        items.clear();
        items.addAll(data);
        // Notifies a full change, so every row, and with it every neighbour-based layout choice,
        // is recomputed.
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    // 0: title, 1: single address, 11/12/13: top/center/bottom address of a group
    @Override
    public int getItemViewType(int position) {
        if (items.get(position).title != null) {
            return 0;
        } else {
            AddressItem prevItem;
            // Position 0 has no previous row, so the lookup at -1 throws and the row is given the
            // heading type 0.
            try {
                prevItem = this.items.get(position - 1);
            } catch (Exception e) {
                return 0;
            }

            // Examples with rows [heading, A, B, C]: A gets 11 (top), B gets 12 (center), and C,
            // the last row, gets 13 (bottom). With [heading, A, heading], A gets 1 (single).
            if (position + 1 < getItemCount()) {
                AddressItem nextItem = this.items.get(position + 1);
                if (prevItem.title != null && nextItem.title == null) {
                    return 11;
                } else if (prevItem.title == null && nextItem.title == null) {
                    return 12;
                } else {
                    if (prevItem.title != null) {
                        return 1;
                    } else {
                        return 13;
                    }
                }
            } else {
                if (prevItem.title != null) {
                    return 1;
                } else {
                    return 13;
                }
            }
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        AddressItem item = items.get(position);
        // The holder class that onCreateViewHolder chose decides which field is bound; any other
        // holder type is rejected.
        if (holder instanceof AddressViewHolder) {
            ((AddressViewHolder) holder).bindAddress(item.address);
        } else if (holder instanceof TitleViewHolder) {
            ((TitleViewHolder) holder).bindTitle(item.title);
        } else {
            throw new IllegalStateException("Incorrect viewType for viewHolder" + holder.getClass().getSimpleName());
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Types 11, 12 and 13 share AddressViewHolder and differ only in layout; an unknown type
        // throws.
        switch (viewType) {
            case 0:
                return new TitleViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_address_book_title, parent, false));
            case 1:
                return new AddressViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_address_book, parent, false));
            case 11:
                return new AddressViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_address_book_top, parent, false));
            case 12:
                return new AddressViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_address_book_center, parent, false));
            case 13:
                return new AddressViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_address_book_bottom, parent, false));
            default:
                throw new IllegalStateException("Incorrect viewType " + viewType);
        }
    }

    public interface AddressActionListener {

        void onRemoveClicked(Address address);

        void onEditClicked(Address address);
    }

    static class AddressItem {
        private Address address;
        private String title;

        AddressItem(Address address) {
            this.address = address;
        }

        AddressItem(String title) {
            this.title = title;
        }

        public Address getAddress() {
            return address;
        }
    }

    class AddressViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.tv_address)
        TextView mTvAddress;

        AddressViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        void bindAddress(Address address) {
            // Renders two lines: the first address line, then city, state and zip separated by
            // spaces.
            mTvAddress.setText(String.format("%s\n%s %s %s", address.getAddress1(), address.getCity(), address.getState(), address.getZip()));
        }

        @OnClick({R.id.btn_edit_address, R.id.btn_remove_address})
        void onClick(View view) {
            // Clicks are dropped until the activity sets a listener. The row's address is read at
            // its getAdapterPosition, so the position at click time is used.
            if (listener != null) {
                int id = view.getId();
                if (id != R.id.btn_edit_address) {
                    if (id == R.id.btn_remove_address) {
                        listener.onRemoveClicked(items.get(getAdapterPosition()).getAddress());
                    }
                } else {
                    listener.onEditClicked(items.get(getAdapterPosition()).getAddress());
                }
            }
        }
    }

    class TitleViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.tv_address_book_title)
        TextView mTvTitle;

        TitleViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        void bindTitle(String item) {
            // Only the exact title "Permanent" shows the permanent label; any other title shows
            // the temporary one.
            mTvTitle.setText(item.equals("Permanent") ? R.string.permanent : R.string.temporary);
        }
    }
}
