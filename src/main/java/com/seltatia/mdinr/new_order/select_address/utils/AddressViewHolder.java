/*
 * Renders one address row. Up to three address lines are joined into one text with surrounding '|'
 * characters removed, and city, state and a formatted zip fill a second line. The check image is
 * shown only when the address's shipping-address flag is set. Butter Knife binds the views in the
 * constructor, and a click on the row reports the holder's current adapter position to the
 * listener.
 */
package com.seltatia.mdinr.new_order.select_address.utils;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.seltatia.lincare.mdinr.R;
import com.seltatia.mdinr.data.data_model.ShippingAddress;

public class AddressViewHolder extends RecyclerView.ViewHolder {
    interface ItemClickListener {
        void onItemClick(int position);
    }

    private ItemClickListener listener;

    @BindView(R.id.tv_address)
    TextView addressTextView;
    @BindView(R.id.tv_city_state_and_zip)
    TextView cityStateZipTextView;
    @BindView(R.id.im_select)
    ImageView imSelect;

    public AddressViewHolder(View itemView, ItemClickListener listener) {
        super(itemView);
        this.listener = listener;
        ButterKnife.bind(this, itemView);
    }

    private String joinAddressLines(String line1, String line2, String line3) {
        String fullAddress = "";
        if (isNonEmptyPart(line1)) {
            fullAddress += trimPipes(line1);
        }else{
            fullAddress += " ";
        }
        if (isNonEmptyPart(line2)) {
            fullAddress += trimPipes(line2);
        }else{
            fullAddress += " ";
        }
        if (isNonEmptyPart(line3)) {
            fullAddress += trimPipes(line3);
        }
        return fullAddress;
    }

    private boolean isNonEmptyPart(String line) {
        // A lone "|" counts as empty, but "||" passes and is later trimmed to a single space.
        return line != null && !line.isEmpty() && !line.equals("|");
    }

    // Strips leading and trailing '|' separators and appends a space
    private String trimPipes(String line) {
        // For "||abc", the loop stops at 'a' with deleteIndex 1, and substring(2) leaves "abc".
        if (line.startsWith("|")) {
            int deleteIndex = 0;
            for (int i = 0; i < line.length(); ++i)
                if (line.charAt(i) == '|')
                    deleteIndex = i;
                else
                    break;

            line = line.substring(deleteIndex + 1, line.length());
        }
        if (line.endsWith("|")) {
            // For "abc||", the loop walks back from index 4, stops at 'c' with deleteIndex 3, and
            // leaves "abc". After the leading strip, index 0 is never '|', so stopping at i > 0
            // loses nothing.
            int deleteIndex = line.length();
            for (int i = line.length() - 1; i > 0; --i)
                if (line.charAt(i) == '|')
                    deleteIndex = i;
                else
                    break;

            line = line.substring(0, deleteIndex);
        }
        line += " ";
        return line;
    }

    private void setAddressLines(String address1, String address2, String address3) {
        String address = joinAddressLines(address1, address2, address3);
        addressTextView.setText(address);
    }

    private void setCityStateZip(String city, String state, String zip) {
        // Null parts become empty but both spaces remain. City "Austin", a null state and zip
        // "78701" give "Austin  78701".
        String cityStateZip = "";
        cityStateZip += city == null ? "" : city;
        cityStateZip += " ";
        cityStateZip += state == null ? "" : state;
        cityStateZip += " ";
        cityStateZip += zip == null ? "" : formatZip(zip);

        cityStateZipTextView.setText(cityStateZip);
    }

    /**
     * "787011234" has '1' at index 5, so it becomes "78701-1234". "78701-" has '-' at index 5, so
     * the trimmed "78701" is returned. "78701" is returned unchanged.
     */
    private String formatZip(String zip) {
        String oldZip = zip;
        if (oldZip.endsWith("-"))
            oldZip = oldZip.substring(0, oldZip.length() - 1);

        if (zip.length() > 5 && zip.charAt(5) != '-')
            return new StringBuilder(zip).insert(5, "-").toString();

        return oldZip;
    }

    public void bind(ShippingAddress address) {
        setAddressLines(address.getAddress1(), address.getAddress2(), address.getAddress3());
        setCityStateZip(address.getCity(), address.getState(), address.getZip());
        imSelect.setVisibility(address.getIsShippingAddress() ? View.VISIBLE : View.GONE);
    }

    @OnClick
    void itemClick() {
        // getAdapterPosition reflects the holder's current place in the adapter, not the position
        // it was first bound at.
        listener.onItemClick(getAdapterPosition());
    }
}
