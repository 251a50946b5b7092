/*
 * Robolectric test of the Orders tab, which shows the latest order served by the stub server. It
 * signs in, selects the tab at index 2, and waits until the list has children, because the data
 * arrives asynchronously. It then flattens the visible texts of all laid-out rows in tree order
 * and compares them with the expected sequence. Finally it taps the tracking number and checks the
 * clipboard and the toast.
 */
package com.seltatia.mdinr.home.orders_tab;

import android.os.Looper;
import static org.robolectric.Shadows.shadowOf;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.seltatia.lincare.mdinr.R;
import com.seltatia.mdinr.StubServer;
import com.seltatia.mdinr.home.activity.HomeActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1400dp")
public class OrdersFragmentImplTest {

    @Before
    public void signIn() throws Exception {
        StubServer.signIn();
        StubServer.enableClicks();
    }

    /**
     * Idles after the click so the work the click posts, such as the toast, has run before the
     * caller checks it.
     */
    private static void click(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The texts of the order list's rows, in order: label and value for the detail rows, the text of the others. */
    private static List<String> rows(RecyclerView list) {
        List<String> texts = new ArrayList<>();
        // Walks the children the RecyclerView has laid out, not the adapter's items, so anything
        // scrolled off screen is not counted.
        for (int i = 0; i < list.getChildCount(); i++) {
            collect(list.getChildAt(i), texts);
        }
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        // Only VISIBLE text views are recorded; GONE and INVISIBLE ones add nothing. A TextView is
        // never descended into.
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE) {
            texts.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            // The walk is depth-first in child order, so a row's label comes out before its value,
            // as the expected list needs.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), texts);
        }
    }

    @Test
    public void ordersTabShowsTheLatestOrderAndATapOnTheTrackingNumberCopiesIt() throws Exception {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        ((TabLayout) home.findViewById(R.id.tab_layout)).getTabAt(2).select();
        RecyclerView list = home.findViewById(R.id.rcv_orders);
        // Polls through StubServer until the first rows appear, since the order list fills after
        // the server's reply.
        StubServer.await(() -> list.getChildCount() > 0);

        List<String> rows = rows(list);
        // A "Closed" order shows its shipped date in place of the order date.
        assertEquals(List.of("Order status", "Closed", "Shipped date", "11/04/26", "Shipping carrier", "UPS",
                "Tracking number", "1Z999AA10123456784", "12 Oak Street  ", "Springfield, IL 62701",
                "Test strips, box of 24"), rows);
        // With an order shown, the empty-orders message stays GONE.
        assertEquals(View.GONE, home.findViewById(R.id.empty_orders_message).getVisibility());

        // tracking stays null if no row's description_text holds the number, and click() then
        // throws a NullPointerException.
        TextView tracking = null;
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView value = list.getChildAt(i).findViewById(R.id.description_text);
            // If several rows match, the last one wins.
            if (value != null && value.getText().toString().equals("1Z999AA10123456784")) tracking = value;
        }
        click(tracking);
        ClipboardManager clipboard = (ClipboardManager) home.getSystemService(Context.CLIPBOARD_SERVICE);
        // The copied clip's first item must hold exactly the tracking number.
        assertEquals("1Z999AA10123456784", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals(home.getString(R.string.tracking_number_copied_to_clipboard), ShadowToast.getTextOfLatestToast());
    }
}
