/*
 * Builds, from an Order's expected shipping address and its items, a Serializable list of display
 * rows under two headings: shipping address and order items. In a summary built from an Order, row
 * 0 is the address row, row 1 is a spacer, and item rows follow. setAddress relies on that layout
 * to replace row 0 with an edited address. Headings come from string resources through
 * mdInrApplication's context.
 */
package app.inr;

import android.content.Context;

import com.seltatia.lincare.mdinr.R;
import com.seltatia.mdinr.data.data_model.Order;
import com.seltatia.mdinr.data.data_model.OrderItem;
import com.seltatia.mdinr.data.data_model.ShippingAddress;
import com.seltatia.mdinr.mdInrApplication;

import java.io.Serializable;
import java.util.ArrayList;

public class ShippingSummary implements Serializable {
    private ShippingAddress address;
    private ArrayList<RowBase> rows;
    private ArrayList<String> titles;


    public ShippingSummary() {
        rows = new ArrayList<>();
        titles = new ArrayList<>();
    }

    public ShippingSummary(Order order) {
        rows = new ArrayList<>();
        titles = new ArrayList<>();
        Context context = mdInrApplication.getInstance().getApplicationContext();


        titles.add(context.getString(R.string.shipping_address));
        titles.add(context.getString(R.string.order_items));

        // address
        address = order.getExpectedShippingAddress();
        // Same zip handling as setAddress: a trailing dash is dropped and a dash is put after five
        // characters, so "123456789" reads "12345-6789".
        String zipCode = address.getZip();
        if (zipCode.endsWith("-")) {
            zipCode = zipCode.substring(0, zipCode.length() - 1);
        }
        if (zipCode.length() > 5 && zipCode.charAt(5) != '-') {
            zipCode = new StringBuilder(zipCode).insert(5, "-").toString();
        }
        // The street text and the city line are joined with a newline, so one row shows the whole
        // address.
        rows.add(new AddressRow(0, formatAddress(address) + "\n" +
                address.getCity() + ", " + address.getState() + " " + zipCode));
        rows.add(new SpacerRow(0));

        // items
        int itemCount = order.getOrderItems().size();
        // Item numbers are 14 for a single item, otherwise 11 for the first, 13 for the last and
        // 12 between. All items use title index 1.
        for (int i = 0; i < order.getOrderItems().size(); i++) {
            OrderItem item = order.getOrderItems().get(i);
            if (itemCount == 1) {
                rows.add(new ItemRow(item.getItemDescription(), 1, 14));
            } else if (i == 0) {
                rows.add(new ItemRow(item.getItemDescription(), 1, 11));
            } else if (i == itemCount - 1) {
                rows.add(new ItemRow(item.getItemDescription(), 1, 13));
            } else {
                rows.add(new ItemRow(item.getItemDescription(), 1, 12));
            }
        }


    }

    /**
     * A missing address1 or address2 becomes one space each, while a missing address3 adds
     * nothing.
     */
    private String formatAddress(ShippingAddress address) {
        // concatenate address pieces with their leading and trailing pipes removed
        String ret = "";
        if (hasText(address.getAddress1())) {
            ret += trimPipes(address.getAddress1());
        }
        else {
            // blank placeholder
            ret += " ";
        }

        if (hasText(address.getAddress2())) {
            ret += trimPipes(address.getAddress2());
        }
        else {
            ret += " ";
        }

        if (hasText(address.getAddress3())) {
            ret += trimPipes(address.getAddress3());
        }

        return ret;
    }

    private boolean hasText(String s) {
        return s != null && !s.isEmpty() && !s.equals("|");
    }

    private String trimPipes(String s) {
        // strip leading and trailing pipes
        String ret = s;

        // Example: "||Main St|" gives "Main St ", and "|||" gives " ".
        if (ret.startsWith("|")) {
            int lastIdx = 0;
            for (int i = 0; i < ret.length(); ++i) {
                if (ret.charAt(i) == '|') {
                    lastIdx = i;
                }
                else {
                    break;
                }
            }

            ret = ret.substring(lastIdx + 1, ret.length());
        }

        if (ret.endsWith("|")) {
            int startIdx = ret.length() - 1;
            int endIdx = ret.length();
            for (int i = startIdx; i > 0; --i) {
                if (ret.charAt(i) == '|') {
                    endIdx = i;
                }
                else {
                    break;
                }
            }

            ret = ret.substring(0, endIdx);
        }

        return ret + " ";
    }

    public ArrayList<RowBase> getRows() {
        return rows;
    }

    public ShippingAddress getAddress() {
        return address;
    }

    /**
     * Row 0 must exist, as it does after the Order constructor. With the no-argument constructor
     * rows is empty and remove(0) throws IndexOutOfBoundsException. The spacer and item rows are
     * kept.
     */
    public void setAddress(ShippingAddress filledInAddress) {
        address = filledInAddress;
        rows.remove(0);
        String zipCode = filledInAddress.getZip();
        if (zipCode.endsWith("-")) {
            zipCode = zipCode.substring(0, zipCode.length() - 1);
        }
        if (zipCode.length() > 5 && zipCode.charAt(5) != '-') {
            zipCode = new StringBuilder(zipCode).insert(5, "-").toString();
        }
        rows.add(0, new AddressRow(0, formatAddress(filledInAddress) + "\n" +
                filledInAddress.getCity() + ", " + filledInAddress.getState() + " " + zipCode));


    }

    /**
     * These are non-static inner classes, so each row holds a reference to its ShippingSummary,
     * which getTitle uses to reach titles. Serializing a row therefore also serializes the
     * summary.
     */
    public abstract class RowBase implements Serializable {
        int type;
        int titleIndex;
        private int style;

        RowBase(int p_type, int p_titleIndex, int p_style) {
            type = p_type;
            titleIndex = p_titleIndex;
            style = p_style;
        }

        public int getType() {
            return type;
        }

        public int getStyle() {
            return style;
        }

        public int getTitleIndex() {
            return titleIndex;
        }

        public String getTitle() {
            return titles.get(titleIndex);
        }
    }

    public class AddressRow extends RowBase {
        private String text;

        AddressRow(int p_titleIndex, String p_text) {
            // AddressRow fixes type and style at 2, SpacerRow at 1, and ItemRow's type at 0.
            super(2, p_titleIndex, 2);
            text = p_text;
        }

        public String getText() {
            return text;
        }
    }

    public class SpacerRow extends RowBase {
        SpacerRow(int p_titleIndex) {
            super(1, p_titleIndex, 1);
        }
    }

    public class ItemRow extends RowBase {
        private String text;

        ItemRow(String p_text, int p_titleIndex, int p_style) {
            super(0, p_titleIndex, p_style);
            text = p_text;
        }

        public String getText() {
            return text;
        }
    }
}
