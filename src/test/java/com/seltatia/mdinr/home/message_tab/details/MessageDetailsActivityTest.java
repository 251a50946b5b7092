/*
 * Tests MessageDetailsActivity against the stub server. Each test starts with a fresh sign-in and
 * an inbox fetched through ApiClient and placed in MessageStore, where the activity looks messages
 * up by mailbox id. The tests open a plain message and see it marked read on the server. They
 * answer a terms message with Decline, then Accept. They add an HTML message with a descriptive
 * link and check the span it becomes. status reads the server's JSON to confirm what was sent.
 */
package com.seltatia.mdinr.home.message_tab.details;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import org.robolectric.RuntimeEnvironment;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.seltatia.lincare.mdinr.R;
import com.seltatia.mdinr.StubServer;
import com.seltatia.mdinr.data.data_model.MessageContainerModel;

import clinicserver.ClinicServer;

import org.junit.Before;
import org.junit.Test;


import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.atomic.AtomicReference;

import app.api.ApiClient;
import app.inr.MessageStore;
import retrofit2.Response;

@RunWith(RobolectricTestRunner.class)
public class MessageDetailsActivityTest {

    /**
     * Static so the static status helper can reach it; replaced by every run of loadInbox.
     */
    private static ClinicServer server;

    /** The inbox held as the Messages tab holds it, from the server. */
    @Before
    public void loadInbox() throws Exception {
        // ButterKnife's click debounce is a static flag set again by a posted task; a click at the end of an earlier
        // test leaves it off when that task is dropped, and every bound click of this test would be ignored.
        StubServer.enableClicks();
        server = StubServer.signIn();
        AtomicReference<Response<MessageContainerModel>> inbox = new AtomicReference<>();
        // Waits for the fetch's response before touching the store; the test needs the response
        // body's messages.
        ApiClient.fetchMessages("Inbox", null).subscribe(inbox::set);
        StubServer.await(() -> inbox.get() != null);
        // The store is reset only after the fetch returns and then given the fetched list, so it
        // holds exactly that inbox.
        MessageStore.getInstance().reset();
        MessageStore.getInstance().setAllMessages(inbox.get().body().messages);
    }

    private static MessageDetailsActivity open(int mailboxId) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MessageDetailsActivity.class)
                .putExtras(MessageDetailsActivity.createArguments(mailboxId));
        // Builds the activity from an intent whose extras come from createArguments, as a real
        // launch would carry them.
        MessageDetailsActivity activity = Robolectric.buildActivity(MessageDetailsActivity.class, intent).setup().get();
        // A non-empty subject shows the message has been found and bound, so the tests read the
        // views only after that.
        StubServer.await(() -> text(activity, R.id.tv_msg_subject).length() > 0);
        return activity;
    }

    /** J18: a plain message shows its subject, date and text, and opening it marks it read on the server. */
    @Test
    public void plainMessageIsShownAndMarkedRead() throws Exception {
        MessageDetailsActivity activity = open(63);
        // Opening alone must change the server's status to 6; the test waits for the request to
        // land.
        StubServer.await(() -> status(63) == 6);
        assertEquals(6, status(63));
        assertEquals("Test day reminder", text(activity, R.id.tv_msg_subject));
        // The date line joins the date and the time with " at ".
        assertTrue(text(activity, R.id.tv_msg_date_time).contains(" at "));
        assertEquals("Please test on Thursday this week.", text(activity, R.id.tv_msg_text));
        assertEquals(View.GONE, activity.findViewById(R.id.btn_agree).getVisibility());
    }

    /** J18: a terms message in HTML waits for an answer; Decline sends nothing, Accept sends status 6 and closes. */
    @Test
    public void termsMessageIsAcceptedOnlyByAccept() throws Exception {
        MessageDetailsActivity activity = open(64);
        // The HTML body is shown as plain text; trim drops whitespace the paragraph leaves around
        // it.
        assertEquals("Read our privacy notice.", text(activity, R.id.tv_msg_text).trim());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.btn_agree).getVisibility());

        // Decline only brings up a dialog: the server's status stays 1 and the activity stays
        // open.
        activity.findViewById(R.id.btn_decline).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ShadowDialog.getLatestDialog() instanceof AlertDialog);
        assertEquals(1, status(64));
        assertFalse(activity.isFinishing());

        // Accept sends status 6 and closes the activity; the test waits for the finish.
        activity.findViewById(R.id.btn_agree).performClick();
        StubServer.await(activity::isFinishing);
        assertEquals(6, status(64));
        assertTrue(activity.isFinishing());
    }

    /** J18: a link in an HTML message whose text is not a web address stays a link to its address. */
    @Test
    public void htmlLinkWithDescriptiveTextStaysALink() throws Exception {
        // Copies the first server message and gives it id 65, no pending confirmation and an HTML
        // body whose link text is not its address; it is then added to the server's list.
        JsonObject message = server.patient(StubServer.PATIENT_ID).getAsJsonArray("messages").get(0).getAsJsonObject().deepCopy();
        message.addProperty("MailboxId", 65);
        message.addProperty("MessageFormatId", 2);
        message.addProperty("IsPendingRequiredReadConfirmation", false);
        message.addProperty("Message", "<p>See <a href=\"https://clinic.test/hours\">our opening hours</a>.</p>");
        server.patient(StubServer.PATIENT_ID).getAsJsonArray("messages").add(message);
        // Runs the setup again, signing in and fetching once more, so the store also holds message
        // 65.
        loadInbox();

        CharSequence shown = ((TextView) open(65).findViewById(R.id.tv_msg_text)).getText();
        // Exactly one URLSpan must remain, and its URL is the href rather than the link's visible
        // text.
        URLSpan[] links = ((Spanned) shown).getSpans(0, shown.length(), URLSpan.class);
        assertEquals(1, links.length);
        assertEquals("https://clinic.test/hours", links[0].getURL());
    }

    private static String text(MessageDetailsActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static int status(int mailboxId) {
        // Reads the status straight from the server's JSON; -1 means no message has that id.
        for (JsonElement m : server.patient(StubServer.PATIENT_ID).getAsJsonArray("messages")) {
            JsonObject message = m.getAsJsonObject();
            if (message.get("MailboxId").getAsInt() == mailboxId) return message.get("MessageStatusId").getAsInt();
        }
        return -1;
    }
}
