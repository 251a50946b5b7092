/*
 * Turns an Order into a flat list of display rows grouped under three headings from string
 * resources: order details, shipping address and order items. The Order constructor builds every
 * row at once using mdInrApplication's context, so that instance must already exist. The
 * no-argument constructor leaves both lists empty. Each row keeps a type code (1 for TextRow, 2
 * for FieldRow), a section index stored as style, and a number set by its place in the section.
 * getTitle uses style to pick the heading.
 */
package app.inr;

import android.content.Context;

import com.seltatia.lincare.mdinr.R;
import com.seltatia.mdinr.data.data_model.Order;
import com.seltatia.mdinr.data.data_model.OrderItem;
import com.seltatia.mdinr.data.data_model.ShippingAddress;
import com.seltatia.mdinr.mdInrApplication;

import java.util.ArrayList;

import org.joda.time.DateTime;

import app.util.DateUtils;

public class OrderDetails {
    private ArrayList<DetailRowBase> rows;
    private ArrayList<String> titles;

    public OrderDetails() {
        rows = new ArrayList<DetailRowBase>();
        titles = new ArrayList<>();
    }

    public OrderDetails(Order order) {
        rows = new ArrayList<DetailRowBase>();
        titles = new ArrayList<>();
        Context context = mdInrApplication.getInstance().getApplicationContext();

        titles.add(context.getString(R.string.order_details));
        titles.add(context.getString(R.string.shipping_address));
        titles.add(context.getString(R.string.order_items));

        // details
        String status = order.getOrderStatusName();
        rows.add(new FieldRow(0, status, R.string.order_status, 21));
        // Only the exact text "Closed" shows the shipped date, and any other status shows the
        // order date. status must be non-null.
        if (status.equals("Closed")) {
            rows.add(new FieldRow(0, formatDate(order.getShippedDateUtc()),
                    R.string.shipped_date, 22));
        } else {
            rows.add(new FieldRow(0, formatDate(order.getOrderDateUtc()),
                    R.string.order_date, 22));
        }

        // The last row of this section gets 23 either way. With a tracking number the carrier
        // takes 22 and the tracking row 23; without one the carrier takes 23.
        if (order.getTrackingNumber() != null) {
            rows.add(new FieldRow(0, order.getShippingCarrier(), R.string.shipping_carrier, 22));
        }
        else {
            rows.add(new FieldRow(0, order.getShippingCarrier(), R.string.shipping_carrier, 23));
        }

        if (order.getTrackingNumber() != null) {
            rows.add(new FieldRow(0, order.getTrackingNumber(), R.string.tracking_number, 23));
        }

        // address
        String zipCode = order.getShippingAddress().getZip();
        // A trailing dash is dropped, then longer codes get a dash after five characters.
        // "123456789" becomes "12345-6789", "12345-" becomes "12345", and "12345-6789" is left
        // alone. getZip must be non-null.
        if (zipCode.endsWith("-")) {
            zipCode = zipCode.substring(0, zipCode.length() - 1);
        }
        if (zipCode.length() > 5 && zipCode.charAt(5) != '-') {
            zipCode = new StringBuilder(zipCode).insert(5, "-").toString();
        }
        rows.add(new TextRow(1, formatAddress(order.getShippingAddress()), 11));
        rows.add(new TextRow(1, order.getShippingAddress().getCity() + ", " +
                order.getShippingAddress().getState() + " " + zipCode, 13));

        // items
        int itemCount = order.getOrderItems().size();
        // A lone item gets 14. With several items, the first gets 11, the last 13 and any between
        // 12, the same first and last values the two address rows use.
        for (int i = 0; i < order.getOrderItems().size(); i++) {
            OrderItem item = order.getOrderItems().get(i);
            if (itemCount == 1) {
                rows.add(new TextRow(2, item.getItemDescription(), 14));
            } else if (i == 0) {
                rows.add(new TextRow(2, item.getItemDescription(), 11));
            } else if (i == itemCount - 1) {
                rows.add(new TextRow(2, item.getItemDescription(), 13));
            } else {
                rows.add(new TextRow(2, item.getItemDescription(), 12));
            }
        }


    }

    /**
     * A missing address1 or address2 becomes one space, while a missing address3 adds nothing.
     * Example: address1 "|10 Elm|" alone gives "10 Elm " plus " ".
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

    /**
     * A lone pipe counts as empty. Longer all-pipe values pass, and trimPipes turns them into a
     * single space.
     */
    private boolean hasText(String s) {
        return s != null && !s.isEmpty() && !s.equals("|");
    }

    /**
     * Joda's DateTime.parse throws IllegalArgumentException on text it cannot parse.
     */
    private String formatDate(String isoDate) {
        return DateUtils.formatDateMdy(DateTime.parse(isoDate));
    }

    private String trimPipes(String s) {
        // strip leading and trailing pipes
        String ret = s;

        // lastIdx ends on the last pipe of the leading run, so "||A|" becomes "A|".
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
            // endIdx ends on the first pipe of the trailing run, so "A||" becomes "A". Index 0 is
            // skipped, but after the leading strip it is never a pipe.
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

    public ArrayList<DetailRowBase> getRows() {
        return rows;
    }

    public abstract class DetailRowBase {
        private int type;
        private int titleIndex;
        private int style;

        DetailRowBase(int p_type, int p_titleIndex, int p_style) {
            style = p_style;
            titleIndex = p_titleIndex;
            type = p_type;
        }

        public int getType() {
            return type;
        }

        public int getTitleIndex() {
            return titleIndex;
        }

        public int getStyle() {
            return style;
        }

        /**
         * The Order constructor sets style to 0, 1 or 2, one for each entry in titles.
         */
        public String getTitle() {
            return titles.get(style);
        }
    }

    public class TextRow extends DetailRowBase {
        private String text;

        TextRow(int p_style, String p_text, int p_titleIndex) {
            super(1, p_titleIndex, p_style);
            text = p_text;
        }

        public String getText() {
            return text;
        }
    }

    public class FieldRow extends DetailRowBase {
        private int resId;
        private String value;

        FieldRow(int p_style, String p_value, int p_resId, int p_titleIndex) {
            super(2, p_titleIndex, p_style);
            resId = p_resId;
            value = p_value;
        }

        public int getResId() {
            return resId;
        }

        public String getValue() {
            return value;
        }
    }
}
