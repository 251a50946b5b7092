/*
 * Signs in through PatientPresenter against the stub server and inspects what sign-in leaves
 * behind. This covers the stored Authorization value, which parses back into id type, id and
 * password, the customer links saved in settings, the must-read messages held in MessageStore, and
 * the effect of clearing the header on a later request. The presenter's streams deliver
 * asynchronously, so each result is caught in an AtomicReference and polled with StubServer.await.
 */
package patient;

import static org.junit.Assert.assertEquals;

import com.seltatia.mdinr.StubServer;
import com.seltatia.mdinr.data.data_model.RequestHeader;
import com.seltatia.mdinr.data.data_model.UserCredentials;
import com.seltatia.mdinr.mdInrApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.atomic.AtomicReference;

import io.reactivex.disposables.Disposable;

import app.api.ApiClient;
import app.api.LoginHeaders;
import app.inr.MessageStore;
import app.storage.UserData;

/** The sign-in model's rules: the Authorization value kept for every request, the contact keys, the must-read messages, the header at log-out. */
@RunWith(RobolectricTestRunner.class)
public class PatientPresenterTest {

    /**
     * Sign-in with these credentials returns 200, and the patient's links are then stored in
     * settings.
     */
    private static final UserCredentials CREDENTIALS = new UserCredentials("5558200200", "8200", UserCredentials.LoginType.phoneNumber);

    private static int signIn(UserCredentials credentials) throws Exception {
        // Starts the stub server before the presenter sends its request.
        StubServer.start();
        AtomicReference<Integer> code = new AtomicReference<>();
        // login emits the HTTP status code. The reference stays null until that code arrives,
        // which is the condition await waits on. Because the value is returned unboxed, a null
        // left after a timeout throws here.
        new PatientPresenter().login(credentials).subscribe(code::set);
        StubServer.await(() -> code.get() != null);
        return code.get();
    }

    @Test
    public void signInKeepsTheAuthorizationAndEachContactUnderItsKey() throws Exception {
        assertEquals(200, signIn(CREDENTIALS));
        UserData settings = mdInrApplication.getSettings();

        String authorization = mdInrApplication.getInstance().getAuthorization();
        // The stored value equals what LoginHeaders builds from the same credentials, and parsing
        // it gives the three parts back.
        assertEquals(LoginHeaders.buildAuthorization(CREDENTIALS), authorization);
        RequestHeader header = LoginHeaders.parseRequestHeader(authorization);
        assertEquals("phoneNumber", header.getIdType());
        assertEquals("5558200200", header.getId());
        assertEquals("8200", header.getPw());
        // The links stored at sign-in are those of this patient in the server's reply.
        assertEquals("https://pay.clinic.test/8201", settings.getCustomerPayMyBillUrl());
        assertEquals("https://portal.clinic.test/8201", settings.getCustomerPatientPortalUrl());
    }

    @Test
    public void mustReadMessagesLoadedAgainReplaceTheStoredOnes() throws Exception {
        // This account's stub data holds two must-read messages.
        assertEquals(200, signIn(new UserCredentials("5558200006", "8206", UserCredentials.LoginType.phoneNumber)));
        PatientPresenter model = new PatientPresenter();
        // Loads twice. Each pass subscribes to the unread count, loads, waits for a value and
        // disposes the subscription, so the second pass reads only its own count. Both totals are
        // 2, and the store holds 2 messages rather than 4, which shows a reload replaces the
        // messages instead of appending to them.
        for (int load = 0; load < 2; load++) {
            AtomicReference<Integer> total = new AtomicReference<>();
            Disposable counted = model.getUnreadCount().subscribe(total::set);
            model.loadMustReadMessages(null);
            StubServer.await(() -> total.get() != null);
            counted.dispose();
            assertEquals(Integer.valueOf(2), total.get());
        }
        assertEquals(2, MessageStore.getInstance().getMustReadMessages().size());
    }

    @Test
    public void clearedHeaderIsNoLongerSent() throws Exception {
        assertEquals(200, signIn(CREDENTIALS));

        // Clearing the header empties the Authorization the app attaches to requests.
        mdInrApplication.getSettings().clearHeader();

        assertEquals("", mdInrApplication.getInstance().getAuthorization());
        AtomicReference<Integer> code = new AtomicReference<>();
        // The next request goes out without that header, and the stub server answers 401.
        ApiClient.fetchPatients().subscribe(response -> code.set(response.code()));
        StubServer.await(() -> code.get() != null);
        assertEquals(Integer.valueOf(401), code.get());
    }
}
