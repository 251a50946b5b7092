/*
 * Checks the Messages tab of Home against the stub server, with MessageStore as the shared source
 * of the list. It shows must-read messages taking over Home and blocking other tabs. It checks
 * inbox grouping by day, and that swipes change a message's status on the server and in the store.
 * It also checks which swipe directions each message allows. The swipe helpers read positions from
 * the store and view holders from a list given a fixed layout, then call the ItemTouchHelper
 * callback directly, pulled out by reflection. status reads the result back from the server's
 * JSON.
 */
package com.seltatia.mdinr.home.message_tab;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.seltatia.lincare.mdinr.R;
import com.seltatia.mdinr.StubServer;
import com.seltatia.mdinr.home.activity.HomeActivity;
import com.seltatia.mdinr.home.message_tab.utils.MessageItemAdapter;

import clinicserver.ClinicServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import app.inr.MessageStore;
import com.seltatia.mdinr.data.data_model.Message;
import patient.PatientPresenter;

@RunWith(RobolectricTestRunner.class)
public class MessagesFragmentImplTest {

    /**
     * Static so the static status helper can read the server's messages; replaced on every
     * sign-in.
     */
    private static ClinicServer server;

    @Before
    public void signIn() throws Exception {
        // The store is a process-wide singleton, so it is emptied first and messages from an
        // earlier test cannot shift positions or counts.
        MessageStore.getInstance().reset();
        server = StubServer.signIn();
    }

    /** J6, the Home side: while a must-read message waits, Home opens on Messages showing it, and another tab only asks to review it. */
    @Test
    public void mustReadMessagesBlockTheOtherTabs() throws Exception {
        // Loads must-read messages through a PatientPresenter before Home exists, and waits until
        // the unread count has emitted, so they are in place when Home opens.
        PatientPresenter patient = new PatientPresenter();
        AtomicReference<Integer> count = new AtomicReference<>();
        patient.getUnreadCount().subscribe(count::set);
        patient.loadMustReadMessages(null);
        StubServer.await(() -> count.get() != null);

        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        TabLayout tabs = home.findViewById(R.id.tab_layout);
        // Home must switch to tab 3 by itself, and its badge shows the count 1.
        StubServer.await(() -> tabs.getSelectedTabPosition() == 3);
        assertEquals("1", ((TextView) tabs.getTabAt(3).getCustomView().findViewById(R.id.tv_must_read_msg_count)).getText().toString());

        assertEquals(3, tabs.getSelectedTabPosition());
        RecyclerView list = home.findViewById(R.id.rv_messages);
        // While a must-read message waits, the list holds only that message.
        assertEquals(1, list.getAdapter().getItemCount());

        // The tab strip is the TabLayout's first child, and its child 1 is the second tab's view;
        // a touch is dispatched to it as a user tap would be, rather than selecting the tab
        // through the API.
        tap(((ViewGroup) tabs.getChildAt(0)).getChildAt(1));
        assertEquals(3, tabs.getSelectedTabPosition());
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(((TextView) dialog.findViewById(android.R.id.message)).getText().toString().contains("1"));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Both the tap and the dialog's positive button leave tab 3 selected.
        assertEquals(3, tabs.getSelectedTabPosition());
    }

    /** J18: the inbox, grouped by day; swipe right marks read and swipe left deletes, on the server too. */
    @Test
    public void inboxIsGroupedByDayAndSwipesChangeTheServersStatus() throws Exception {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        TabLayout tabs = home.findViewById(R.id.tab_layout);
        tabs.getTabAt(3).select();
        RecyclerView list = home.findViewById(R.id.rv_messages);
        StubServer.await(() -> list.getAdapter().getItemCount() > 0);
        // Exact measure specs fix the list at 1080 by 4000 pixels, so it binds the visible rows;
        // without a layout, findViewHolderForAdapterPosition returns null.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);

        MessageItemAdapter adapter = (MessageItemAdapter) list.getAdapter();
        // Adapter positions are taken from the store's current list, so the test relies on the
        // adapter showing messages in that order; mailbox ids 61 to 63 come from the stub data.
        int unread = position(61), read = position(62), other = position(63);
        // Equal header ids put 61 and 62 under one day heading, and 63 must fall under another.
        assertEquals(adapter.getHeaderId(unread), adapter.getHeaderId(read));
        assertNotEquals(adapter.getHeaderId(read), adapter.getHeaderId(other));
        assertEquals("Supplies are on the way", ((TextView) holder(list, unread).itemView.findViewById(R.id.tv_msg_subject)).getText().toString());

        ItemTouchHelper.Callback swipe = swipeCallback(list);
        // Calls the callback as a finished swipe would; the test then waits for the server status
        // 6 and for the store to report the message read.
        swipe.onSwiped(holder(list, unread), ItemTouchHelper.RIGHT);
        StubServer.await(() -> status(61) == 6 && MessageStore.getInstance().findMessage(61).isRead());
        assertEquals(6, status(61));
        assertEquals(View.GONE, holder(list, unread).itemView.findViewById(R.id.img_msg_status).getVisibility());

        int before = adapter.getItemCount();
        // Keeps this holder so its row can still be tapped after the delete removes it from the
        // adapter.
        RecyclerView.ViewHolder deleted = holder(list, position(62));
        swipe.onSwiped(deleted, ItemTouchHelper.LEFT);
        StubServer.await(() -> adapter.getItemCount() < before);
        // Swipe left leaves status 8 on the server, one item fewer in the adapter and no message
        // 62 in the store.
        assertEquals(8, status(62));
        assertEquals(before - 1, adapter.getItemCount());
        assertNull(MessageStore.getInstance().findMessage(62));

        // A tap on the deleted row before the list is laid out again opens nothing.
        deleted.itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(home).getNextStartedActivity());
    }

    /** The swipe rule: an unread terms or clinical message cannot be swiped, a read one only to the left. */
    @Test
    public void swipeDirectionsFollowTheMessage() throws Exception {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        ((TabLayout) home.findViewById(R.id.tab_layout)).getTabAt(3).select();
        RecyclerView list = home.findViewById(R.id.rv_messages);
        StubServer.await(() -> list.getAdapter().getItemCount() > 0);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        ItemTouchHelper.Callback swipe = swipeCallback(list);

        // Mailbox 2 allows no swipe, 3 only left and 1 both, following the rule in this test's
        // description; the ids come from the stub data.
        assertEquals(0, swipeFlags(swipe, list, position(2)));
        assertEquals(ItemTouchHelper.LEFT, swipeFlags(swipe, list, position(3)));
        assertEquals(ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT, swipeFlags(swipe, list, position(1)));
    }

    private static int swipeFlags(ItemTouchHelper.Callback swipe, RecyclerView list, int position) {
        // getMovementFlags packs a byte per state: bits 0 to 7 for idle, 8 to 15 for swipe, 16 to
        // 23 for drag. Shifting by 8 and masking keeps the swipe byte, so swipes LEFT (4) and
        // RIGHT (8) with no drag give 0x0C0C and then 12.
        return swipe.getMovementFlags(list, holder(list, position)) >> 8 & 0xff;
    }

    /**
     * Index of the message in the store's current list; an unknown id fails the test at once
     * rather than returning -1.
     */
    private static int position(int mailboxId) {
        List<Message> messages = MessageStore.getInstance().getCurrentMessages();
        for (int i = 0; i < messages.size(); i++) {
            if (messages.get(i).getMailboxId() == mailboxId) return i;
        }
        throw new AssertionError("no message " + mailboxId);
    }

    private static RecyclerView.ViewHolder holder(RecyclerView list, int position) {
        // Returns the bound holder; if the row is not bound, the list scrolls to it and lays out
        // again, and null can still come back.
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        if (holder == null) {
            list.scrollToPosition(position);
            list.layout(0, 0, 1080, 4000);
            holder = list.findViewHolderForAdapterPosition(position);
        }
        return holder;
    }

    /**
     * Reads the status straight from the server's JSON, returning -1 when no message has that id.
     */
    private static int status(int mailboxId) {
        for (JsonElement m : server.patient(StubServer.PATIENT_ID).getAsJsonArray("messages")) {
            JsonObject message = m.getAsJsonObject();
            if (message.get("MailboxId").getAsInt() == mailboxId) return message.get("MessageStatusId").getAsInt();
        }
        return -1;
    }

    /**
     * ItemTouchHelper attaches itself as an item decoration, so it is found among the decorations,
     * and its private mCallback field is read through reflection.
     */
    private static ItemTouchHelper.Callback swipeCallback(RecyclerView list) throws Exception {
        for (int i = 0; i < list.getItemDecorationCount(); i++) {
            if (list.getItemDecorationAt(i) instanceof ItemTouchHelper) {
                Field callback = ItemTouchHelper.class.getDeclaredField("mCallback");
                callback.setAccessible(true);
                return (ItemTouchHelper.Callback) callback.get(list.getItemDecorationAt(i));
            }
        }
        throw new AssertionError("no swipe helper");
    }

    private static void tap(View view) {
        long now = SystemClock.uptimeMillis();
        // Down and up at point (1, 1) in the view's own coordinates, 10 ms apart, make a tap; the
        // looper is then drained so the click's posted work runs.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_UP, 1, 1, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }
}
