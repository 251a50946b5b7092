/*
 * Exercises the header of HomeActivity against the stub server: sign out with its confirmation,
 * the settings button and how must-read messages block it, and the check reorder status button on
 * the Orders tab. Before each test the patient's reorderStatus JSON object is kept and its status
 * id saved. checkReorderStatus overwrites that id to choose the server's answer, and the After
 * method writes the saved id back, so the shared server data is unchanged for the next test.
 */
package com.seltatia.mdinr.home.header;

import android.os.Looper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.seltatia.lincare.mdinr.R;
import com.seltatia.mdinr.StubServer;
import com.seltatia.mdinr.data.data_model.Message;
import com.seltatia.mdinr.data.data_model.Order;
import com.seltatia.mdinr.home.activity.HomeActivity;
import com.seltatia.mdinr.mdInrApplication;
import com.seltatia.mdinr.new_order.activity.NewOrderActivity;
import com.seltatia.mdinr.settings.SettingsActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Collections;

import app.home.HomeTab;
import app.inr.MessageStore;

@RunWith(RobolectricTestRunner.class)
public class HeaderFragmentImplTest {

    /**
     * The live reorderStatus object inside the stub server's patient data; changing it changes
     * what the server answers.
     */
    private JsonObject reorderStatus;
    /**
     * Status id as the server held it at sign-in, written back after each test.
     */
    private int statusId;

    @Before
    public void signIn() throws Exception {
        reorderStatus = StubServer.signIn().patient(StubServer.PATIENT_ID).getAsJsonObject("reorderStatus");
        statusId = reorderStatus.get("SupplyReorderStatusId").getAsInt();
        // Must-read messages held by the process from an earlier sign-in would lock the header's settings button.
        MessageStore.getInstance().clearMustReadMessages();
        // Turns bound clicks back on, so a click left off by an earlier test does not silence the
        // header buttons.
        StubServer.enableClicks();
    }

    private static void click(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @After
    public void restoreStatus() {
        // Restores the status id changed by checkReorderStatus, since the server object outlives
        // the test.
        reorderStatus.addProperty("SupplyReorderStatusId", statusId);
    }

    private static HomeActivity launchHome() {
        return Robolectric.buildActivity(HomeActivity.class).setup().get();
    }

    private static AlertDialog latestDialog() {
        // Takes the most recent dialog in the process; the isShowing check keeps a dialog already
        // dismissed in an earlier step from passing.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        assertTrue(dialog.isShowing());
        return dialog;
    }

    private static String message(AlertDialog dialog) {
        // Reads the framework's message view, which holds the text the dialog was given as its
        // message.
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    /** Opens the Orders tab, waits for its latest order, then taps "check reorder status" with the server's status set to the given id. */
    private Intent checkReorderStatus(HomeActivity home, int id) throws Exception {
        // The id is set before the Orders tab opens, so the status request made by the check uses
        // it.
        reorderStatus.addProperty("SupplyReorderStatusId", id);
        ((TabLayout) home.findViewById(R.id.tab_layout)).getTabAt(2).select();
        // Waits until the orders list has at least one row, so the check button is tested only
        // after the latest order has loaded.
        StubServer.await(() -> ((ViewGroup) home.findViewById(R.id.rcv_orders)).getChildCount() > 0);
        View check = home.findViewById(R.id.fab_check_reorder_status);
        assertEquals(View.VISIBLE, check.getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.rightButton).getVisibility());
        check.performClick();
        // The button disables itself while the check runs, so a second tap cannot start another
        // request.
        assertFalse(check.isEnabled());
        // Stops waiting once the button is enabled again or an activity was started; peek leaves
        // the intent queued. The method returns null when only a dialog came up.
        StubServer.await(() -> check.isEnabled() || shadowOf(home).peekNextStartedActivity() != null);
        return shadowOf(home).getNextStartedActivity();
    }

    @Test
    public void signOutAsksFirstThenEndsTheSessionAndLeavesHome() throws Exception {
        HomeActivity home = launchHome();
        // A signed-in session holds a non-empty header in the settings; signing out must leave it
        // as the empty string.
        assertFalse(mdInrApplication.getSettings().getHeader().isEmpty());

        click(home.findViewById(R.id.leftButton));
        AlertDialog confirm = latestDialog();
        assertEquals(home.getString(R.string.logout_accept), message(confirm));
        click(confirm.getButton(AlertDialog.BUTTON_POSITIVE));
        StubServer.await(home::isFinishing);

        assertEquals("", mdInrApplication.getSettings().getHeader());
        assertTrue(home.isFinishing());
    }

    @Test
    public void settingsButtonOpensSettingsForThePageShownUnlessMustReadMessagesWait() throws Exception {
        HomeActivity home = launchHome();
        ((TabLayout) home.findViewById(R.id.tab_layout)).getTabAt(1).select();
        // Tab 1 is the history page, and the settings intent carries HomeTab.HISTORY under the key
        // that names the tab it was opened from.
        click(home.findViewById(R.id.rightButton));
        Intent settings = shadowOf(home).getNextStartedActivity();
        assertEquals(SettingsActivity.class.getName(), settings.getComponent().getClassName());
        assertEquals(HomeTab.HISTORY, settings.getSerializableExtra("intent_key_home_tab_opened_from"));

        // With an unread must-read message the button tells the user to read it first.
        MessageStore.getInstance().setMustReadMessages(Collections.singletonList(unreadMessage()));
        click(home.findViewById(R.id.rightButton));
        // With one unread must-read message no activity starts, and the dialog text is the format
        // string filled with the count 1.
        assertNull(shadowOf(home).getNextStartedActivity());
        assertEquals(String.format(home.getString(R.string.dialog_reviewing_important_messages_msg), 1), message(latestDialog()));
        // Cleared here as well, so the message added above cannot lock the settings button in
        // later tests.
        MessageStore.getInstance().clearMustReadMessages();
    }

    private static Message unreadMessage() {
        // Builds the message with Gson from JSON shaped like the server's messages; the test
        // treats status id 1 as unread.
        return new Gson().fromJson("{\"MailboxId\":900,\"MessageStatusId\":1,\"Subject\":\"Read me\"}", Message.class);
    }

    @Test
    public void readyStatusOpensTheNewOrderWithTheExpectedAddressAndTheAlternates() throws Exception {
        HomeActivity home = launchHome();
        // Status id 0 makes the check open NewOrderActivity, with the Order as a serializable
        // extra carrying the expected shipping address and the server's alternates.
        Intent newOrder = checkReorderStatus(home, 0);

        assertEquals(NewOrderActivity.class.getName(), newOrder.getComponent().getClassName());
        Order order = (Order) newOrder.getSerializableExtra("Order");
        assertEquals("12 Oak Street", order.getExpectedShippingAddress().getAddress1());
        assertEquals("40 Lake Road", order.getAlternateAddresses().get(0).getAddress1());
        // Once an activity has been started, the check button is enabled again.
        assertTrue(home.findViewById(R.id.fab_check_reorder_status).isEnabled());
    }

    @Test
    public void tooEarlyStatusAsksAndYesOrdersAnywayWithTheOverUtilizationFlag() throws Exception {
        HomeActivity home = launchHome();
        // With status id -402 a dialog comes up instead of an activity, so checkReorderStatus
        // returns null.
        assertNull(checkReorderStatus(home, -402));

        AlertDialog tooEarly = latestDialog();
        assertEquals(home.getString(R.string.too_early_to_order_message), message(tooEarly));
        // Yes on the too-early dialog still opens the new order, and stores true under the patient
        // id joined with "is_over_utilization_key" in the "User Data" preferences.
        click(tooEarly.getButton(AlertDialog.BUTTON_POSITIVE));

        Intent newOrder = shadowOf(home).getNextStartedActivity();
        assertEquals(NewOrderActivity.class.getName(), newOrder.getComponent().getClassName());
        assertTrue(home.getSharedPreferences("User Data", Context.MODE_PRIVATE)
                .getBoolean(StubServer.PATIENT_ID + "is_over_utilization_key", false));
    }

    @Test
    public void tooEarlyStatusOfAPatientOnAutoFillSaysSo() throws Exception {
        // With the auto-fill flag set, the same status -402 gives the auto-fill message in place
        // of the too-early question.
        mdInrApplication.getSettings().setUserOnAutoFill(true);
        HomeActivity home = launchHome();
        assertNull(checkReorderStatus(home, -402));
        assertEquals(home.getString(R.string.you_are_on_auto_fill_message), message(latestDialog()));
    }

    @Test
    public void otherStatusAsksThePatientToCallAndCallDialsTheCustomerPhone() throws Exception {
        HomeActivity home = launchHome();
        // Any other status, here -401, asks the patient to call; the text is the please-call
        // string filled with the app's display name.
        assertNull(checkReorderStatus(home, -401));

        AlertDialog pleaseCall = latestDialog();
        assertEquals(String.format(home.getString(R.string.please_call_mdinr_service), mdInrApplication.getAppDisplayName()),
                message(pleaseCall));
        click(pleaseCall.getButton(AlertDialog.BUTTON_POSITIVE));
        AlertDialog call = latestDialog();
        // The second dialog shows the customer phone as the server gives it, and the dial URI
        // keeps it unchanged, brackets included.
        assertEquals("(800)555-0100", message(call));
        click(call.getButton(AlertDialog.BUTTON_POSITIVE));

        Intent dial = shadowOf(home.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:(800)555-0100", dial.getDataString());
    }
}
