/*
 * Robolectric tests of the new-order screen, reached the way a user reaches it: from Home's Orders
 * tab and its reorder-status button. The test and StubServer share one patient JsonObject. @Before
 * records its order count and a deep copy of its reorder status, then sets a status id on the live
 * object. Each test reads the orders the server appends to that same object, and @After trims them
 * and puts the saved status back so later tests find the server unchanged. The click and layout
 * helpers idle the main looper, so each check sees the effects of the tap before it.
 */
package com.seltatia.mdinr.new_order.activity;

import java.time.Duration;
import java.lang.reflect.Field;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.seltatia.lincare.mdinr.R;
import com.seltatia.mdinr.StubServer;
import com.seltatia.mdinr.home.activity.HomeActivity;
import com.seltatia.mdinr.mdInrApplication;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import app.request.OrderStep;

@RunWith(RobolectricTestRunner.class)
public class NewOrderActivityTest {

    /**
     * The patient record StubServer answers from; tests change it directly and read the orders the
     * server adds to it.
     */
    private JsonObject patient;
    private JsonObject reorderStatus;
    /**
     * Size of the orders array before the test, used both to detect a new order and to trim it
     * afterwards.
     */
    private int orderCount;

    @Before
    public void signIn() throws Exception {
        patient = StubServer.signIn().patient(StubServer.PATIENT_ID);
        orderCount = patient.getAsJsonArray("orders").size();
        // Copied deeply, so the change on the next line does not also alter the copy that
        // restoreServer puts back.
        reorderStatus = patient.getAsJsonObject("reorderStatus").deepCopy();
        // Every test starts from status id 0 on the live record.
        patient.getAsJsonObject("reorderStatus").addProperty("SupplyReorderStatusId", 0);
        StubServer.enableClicks();
    }

    private static void click(View view) {
        view.performClick();
        // Idling after the tap runs whatever the click posted, such as showing a dialog or a
        // fragment, before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper past a frame, so that views added since are laid out (a field takes focus only then). */
    private static void layout() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /** The orders placed here leave the server as it was for the other tests (the latest order, a ready re-order). */
    @After
    public void restoreServer() {
        JsonArray orders = patient.getAsJsonArray("orders");
        while (orders.size() > orderCount) orders.remove(orders.size() - 1);
        // Replaces the changed status object with the saved copy.
        patient.add("reorderStatus", reorderStatus);
    }

    /** Home, Orders tab, "check reorder status" with a ready status: the screen that Home opens. */
    private static NewOrderActivity openNewOrder() throws Exception {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        ((TabLayout) home.findViewById(R.id.tab_layout)).getTabAt(2).select();
        // Waits for order rows, so the reorder-status button is tapped only after the tab's data
        // has loaded.
        StubServer.await(() -> ((ViewGroup) home.findViewById(R.id.rcv_orders)).getChildCount() > 0);
        click(home.findViewById(R.id.fab_check_reorder_status));
        // Polls with peekNextStartedActivity, which leaves the intent in place, so
        // getNextStartedActivity on the next line can take it to build the screen.
        StubServer.await(() -> shadowOf(home).peekNextStartedActivity() != null);
        Intent intent = shadowOf(home).getNextStartedActivity();
        NewOrderActivity activity = Robolectric.buildActivity(NewOrderActivity.class, intent).setup().get();
        layout();
        return activity;
    }

    /**
     * Collects, in tree order, the text of visible TextViews that are not buttons. Buttons and
     * hidden TextViews are skipped, and children of a ViewGroup are visited whatever the group's
     * own visibility.
     */
    private static List<String> texts(View view, List<String> texts) {
        if (view instanceof TextView && !(view instanceof android.widget.Button) && view.getVisibility() == View.VISIBLE) {
            texts.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) texts((((ViewGroup) view).getChildAt(i)), texts);
        }
        return texts;
    }

    private static List<String> rows(NewOrderActivity activity) {
        // Laid out first so that the recycler view's rows are bound before their texts are read.
        layout();
        return texts(activity.findViewById(R.id.new_order_recycler_view), new ArrayList<>());
    }

    private static androidx.appcompat.app.AlertDialog appCompatDialog() {
        return (androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog();
    }

    private static String message(Dialog dialog) {
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    private JsonObject placedOrder() throws Exception {
        JsonArray orders = patient.getAsJsonArray("orders");
        // Polls until the server has appended an order, then requires exactly one new order and
        // returns the last entry.
        StubServer.await(() -> orders.size() > orderCount);
        assertEquals(orderCount + 1, orders.size());
        return orders.get(orders.size() - 1).getAsJsonObject();
    }

    /** Taps Confirm and waits for the dialog that answers it (the progress dialog shows meanwhile). */
    private static Dialog confirmAndAwaitAnswer(NewOrderActivity activity) throws Exception {
        click(activity.findViewById(R.id.tv_right_button));
        // Ends as soon as the latest dialog is not the progress dialog; it then must be showing,
        // since it is the answer to Confirm.
        StubServer.await(() -> !(ShadowDialog.getLatestDialog() instanceof ProgressDialog));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        return ShadowDialog.getLatestDialog();
    }

    /** Confirms, checks the order that the server made, then the "created" dialog whose OK closes the screen. */
    private JsonObject confirm(NewOrderActivity activity) throws Exception {
        // The created-order dialog is a framework AlertDialog, unlike the AppCompat dialogs in the
        // other tests.
        android.app.AlertDialog created = (android.app.AlertDialog) confirmAndAwaitAnswer(activity);
        JsonObject order = placedOrder();
        assertNotNull(created);
        assertEquals(activity.getString(R.string.created_order_message), message(created));
        click(created.getButton(android.app.AlertDialog.BUTTON_POSITIVE));
        // OK on the created dialog finishes the screen.
        assertTrue(activity.isFinishing());
        return order;
    }

    @Test
    public void newOrderShowsTheExpectedAddressAndItemsAndConfirmPlacesTheOrder() throws Exception {
        NewOrderActivity activity = openNewOrder();
        List<String> rows = rows(activity);
        // The first row is the shipping address, street and city on two lines, compared character
        // for character.
        assertEquals("12 Oak Street  \nSpringfield, IL 62701", rows.get(0));
        assertTrue(rows.contains("Test strips, box of 24"));

        JsonObject order = confirm(activity);
        assertEquals("12 Oak Street", order.getAsJsonObject("ShippingAddress").get("Address1").getAsString());
        assertEquals("Test strips, box of 24",
                order.getAsJsonArray("OrderItems").get(0).getAsJsonObject().get("ItemDescription").getAsString());
    }

    @Test
    public void anAlternateAddressPickedFromTheListIsWhereTheOrderGoes() throws Exception {
        NewOrderActivity activity = openNewOrder();
        click(activity.findViewById(R.id.edit_button));
        View select = activity.getSupportFragmentManager().findFragmentByTag(OrderStep.SELECT_ADDRESS.name()).getView();
        RecyclerView list = select.findViewById(R.id.rcv_address);
        // The selection list holds one alternate address.
        assertEquals(1, list.getChildCount());
        assertEquals("40 Lake Road Apt 3 ", ((TextView) list.getChildAt(0).findViewById(R.id.tv_address)).getText().toString());

        click(list.getChildAt(0));
        // Tapping an address removes the selection fragment and shows the chosen address in the
        // first row.
        assertNull(activity.getSupportFragmentManager().findFragmentByTag(OrderStep.SELECT_ADDRESS.name()));
        assertEquals("40 Lake Road Apt 3 \nChicago, IL 60601-1234", rows(activity).get(0));

        JsonObject address = confirm(activity).getAsJsonObject("ShippingAddress");
        assertEquals("40 Lake Road", address.get("Address1").getAsString());
        // The order carries the chosen address's id as well as its lines.
        assertEquals(2, address.get("AddressId").getAsInt());
    }

    @Test
    public void theNewAddressFormRefusesAnEmptyAddressAndPointsToTheFirstMissingField() throws Exception {
        NewOrderActivity activity = openNewOrder();
        click(activity.findViewById(R.id.edit_button));
        click(activity.getSupportFragmentManager().findFragmentByTag(OrderStep.SELECT_ADDRESS.name()).getView()
                .findViewById(R.id.fab_new_address));
        // Laid out so the form's fields can take focus, which the assertion after the dialog
        // depends on.
        layout();
        View form = activity.getSupportFragmentManager().findFragmentByTag(OrderStep.SHIPPING_ADDRESS.name()).getView();

        click(form.findViewById(R.id.tv_right_button));
        androidx.appcompat.app.AlertDialog refused = appCompatDialog();
        assertEquals(activity.getString(R.string.validation_error),
                ((TextView) refused.findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString());
        assertEquals(activity.getString(R.string.empty_fields), message(refused));
        click(refused.getButton(androidx.appcompat.app.AlertDialog.BUTTON_POSITIVE));
        // Dismissing the validation dialog moves focus to the first address field.
        assertTrue(form.findViewById(R.id.edt_address1).isFocused());
        assertEquals(orderCount, patient.getAsJsonArray("orders").size());
    }

    @Test
    public void backAsksBeforeCancellingTheOrder() throws Exception {
        NewOrderActivity activity = openNewOrder();
        click(activity.findViewById(R.id.tv_left_button));
        androidx.appcompat.app.AlertDialog cancel = appCompatDialog();
        assertEquals(activity.getString(R.string.cancel_order_message), message(cancel));
        // The negative answer keeps the screen open.
        click(cancel.getButton(androidx.appcompat.app.AlertDialog.BUTTON_NEGATIVE));
        assertFalse(activity.isFinishing());

        click(activity.findViewById(R.id.tv_left_button));
        // The positive answer finishes the screen without placing an order.
        click(appCompatDialog().getButton(androidx.appcompat.app.AlertDialog.BUTTON_POSITIVE));
        assertTrue(activity.isFinishing());
        assertEquals(orderCount, patient.getAsJsonArray("orders").size());
    }

    @Test
    public void anOrderTheServerRefusesShowsSorryWithTheServersReason() throws Exception {
        NewOrderActivity activity = openNewOrder();
        // The server no longer knows the caller (the stored sign-in is not a patient's).
        mdInrApplication.getSettings().setHeader("Basic bm90LWEtcGF0aWVudA==");
        Dialog sorry = confirmAndAwaitAnswer(activity);
        assertEquals(activity.getString(R.string.sorry),
                ((TextView) sorry.findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString());
        // The dialog shows the reason the server gave, and the screen stays open with no order
        // added.
        assertEquals("Unauthorized", message(sorry));
        assertEquals(orderCount, patient.getAsJsonArray("orders").size());
        assertFalse(activity.isFinishing());
    }
}
