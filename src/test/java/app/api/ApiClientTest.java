/*
 * Drives the app's ApiClient request methods against the ClinicServer that StubServer starts once
 * per run, so every test here sees the data earlier tests left on it. The @Before step signs a
 * patient in through PatientPresenter. Each test then turns a request's Single into its value with
 * call, which runs the main looper until a reply comes. Writes are checked twice: through the
 * app's own read methods, and by reading the server's stored JSON for the patient.
 */
package app.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonObject;
import com.seltatia.mdinr.StubServer;
import com.seltatia.mdinr.data.data_model.Address;
import com.seltatia.mdinr.data.data_model.InrResult;
import com.seltatia.mdinr.data.data_model.Insurance;
import com.seltatia.mdinr.data.data_model.InsuranceType;
import com.seltatia.mdinr.data.data_model.Message;
import com.seltatia.mdinr.data.data_model.MessageContainerModel;
import com.seltatia.mdinr.data.data_model.Order;
import com.seltatia.mdinr.data.data_model.Reminder;
import com.seltatia.mdinr.data.data_model.ResultModel;
import com.seltatia.mdinr.data.data_model.ShippingAddress;
import com.seltatia.mdinr.data.data_model.SupplyOrdersResponse;
import com.seltatia.mdinr.data.data_model.SupplyReorderStatus;
import com.seltatia.mdinr.data.data_model.UserCredentials;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import clinicserver.ClinicServer;
import io.reactivex.Single;
import patient.PatientPresenter;
import retrofit2.Response;

/** Each endpoint family that ApiClient calls, as the app makes the call, answered by the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ApiClientTest {

    private static final int PATIENT = 8205;
    private ClinicServer server;

    @Before
    public void signIn() throws Exception {
        // Starting the server first sets the API base URL property, so the login that follows
        // reaches it; later calls return the same running instance.
        server = StubServer.start();
        assertEquals(Integer.valueOf(200), call(new PatientPresenter().login(
                new UserCredentials("5558200205", "8205", UserCredentials.LoginType.phoneNumber))));
    }

    /**
     * Both the success and the error callback store into one reference, so the wait ends on
     * either, and a Throwable there becomes an AssertionError that carries it. If nothing answers
     * within the 10 s that await allows, the reference stays null and the caller fails on the null
     * value instead.
     */
    private static <T> T call(Single<T> request) throws InterruptedException {
        AtomicReference<Object> reply = new AtomicReference<>();
        request.subscribe(reply::set, reply::set);
        StubServer.await(() -> reply.get() != null);
        if (reply.get() instanceof Throwable) throw new AssertionError((Throwable) reply.get());
        @SuppressWarnings("unchecked") T value = (T) reply.get();
        return value;
    }

    @Test
    public void signInReturnsThePatientAndItsUnreadCount() throws Exception {
        // The first patient in the list is the one just signed in. The target range keeps its
        // bounds as strings, so the comparison is with "2.5", not a number.
        Response<java.util.ArrayList<com.seltatia.mdinr.data.data_model.PatientModel>> patients = call(ApiClient.fetchPatients());

        assertEquals(Integer.valueOf(PATIENT), patients.body().get(0).patientId);
        assertEquals("2.5", patients.body().get(0).inrTargetRange.lowRange);
        assertTrue(patients.body().get(0).mailbox.totalMessages >= 0);
    }

    @Test
    public void postedResultIsListedAndASecondOneIsADuplicate() throws Exception {
        InrResult result = new InrResult();
        result.patientId = PATIENT;
        result.inrResultValue = "2.7";
        result.testDateUtc = "2026-12-08T14:30:00.000Z";
        result.acquisitionMethodId = 1;

        // A new result answers 201 and then heads the list, with its value and date string
        // returned exactly as sent.
        assertEquals(201, call(ApiClient.sendInrResult(result, true)).code());
        List<ResultModel> listed = call(ApiClient.fetchInrResults()).body();
        assertEquals("2.7", listed.get(0).inrResultValue);
        assertEquals("2026-12-08T14:30:00.000Z", listed.get(0).testDateUtc);
        // The identical result sent again is refused, and the server's error body carries -300.
        // errorBody is read because a refused Retrofit call has no body.
        Response<InrResult> again = call(ApiClient.sendInrResult(result, true));
        assertTrue(again.errorBody().string().contains("-300"));
    }

    @Test
    public void messageStatusChangePersistsAndASentMessageIsKept() throws Exception {
        Message first = call(ApiClient.fetchMessages("Inbox", null)).body().messages.get(0);
        // updateMessageStatus answers with the updated message, and a fresh Inbox fetch shows that
        // the status held on the server, not only in the reply.
        assertEquals(Integer.valueOf(ClinicServer.READ), call(ApiClient.updateMessageStatus(first.getMailboxId(), ClinicServer.READ)).getMessageStatusId());
        MessageContainerModel inbox = call(ApiClient.fetchMessages("Inbox", null)).body();
        assertEquals(Integer.valueOf(ClinicServer.READ), inbox.messages.get(0).getMessageStatusId());

        assertEquals(201, call(ApiClient.sendMessage(new Message(PATIENT, 1, 1, 1, 2, "Refill", "Please call me.", 1))).code());
        // The sent message is read back from the server's sentMessages array, where it is stored
        // under the PascalCase key Subject.
        assertEquals("Refill", server.patient(PATIENT).getAsJsonArray("sentMessages").get(0).getAsJsonObject().get("Subject").getAsString());
    }

    @Test
    public void supplyOrderIsPlacedToTheChosenAddress() throws Exception {
        // The patient starts with one order. After a new one is placed the list has two, and the
        // new one, shipped to the expected next order's address, comes first.
        assertEquals("1Z999AA10123458205", call(ApiClient.fetchSupplyOrders()).body().get(0).getTrackingNumber());
        SupplyReorderStatus status = call(ApiClient.fetchSupplyReorderStatus());
        assertEquals(Integer.valueOf(0), status.getSupplyReorderStatusId());

        ShippingAddress to = status.getExpectedNextSupplyOrder().shippingAddress;
        Response<SupplyOrdersResponse> placed = call(ApiClient.sendSupplyOrder(true, to));
        assertEquals(201, placed.code());
        // The boolean argument of sendSupplyOrder travels as the isPatientCorrection query
        // parameter, read here from the URL of the request Retrofit actually sent.
        assertEquals("true", placed.raw().request().url().queryParameter("isPatientCorrection"));
        List<Order> orders = call(ApiClient.fetchSupplyOrders()).body();
        assertEquals(2, orders.size());
        assertEquals("61602", orders.get(0).getShippingAddress().getZip());
        // Placing the order moves the reorder status id from 0 to -402, so the status is fetched
        // again rather than reused.
        assertEquals(Integer.valueOf(-402), call(ApiClient.fetchSupplyReorderStatus()).getSupplyReorderStatusId());
    }

    @Test
    public void addressIsCreatedThenDeactivated() throws Exception {
        Address address = new Address();
        address.setAddress1("99 Birch Lane");
        address.setCity("Urbana");
        address.setState("IL");
        address.setZip("61801");
        Address created = call(ApiClient.addAddress(address)).body();
        // The new address is matched by the id the server assigned in its reply to addAddress.
        assertTrue(call(ApiClient.fetchAddresses(true)).body().stream().anyMatch(a -> a.getAddressId().equals(created.getAddressId())));

        created.setActive(false);
        // Deactivation goes through sendAddress with the active flag off. The address stays on the
        // server and is still found in the listing fetched with false, so that listing includes
        // inactive ones.
        assertEquals(200, call(ApiClient.sendAddress(created)).code());
        assertTrue(call(ApiClient.fetchAddresses(false)).body().stream().anyMatch(a -> "99 Birch Lane".equals(a.getAddress1())));
    }

    @Test
    public void insuranceIsListedAndItsChangeIsSentAsAReminder() throws Exception {
        Insurance insurance = call(ApiClient.fetchInsurances()).body().get(0);
        assertEquals(InsuranceType.SECONDARY, insurance.getType());
        assertEquals("River Mutual", insurance.getCompany());

        Reminder reminder = new Reminder();
        reminder.setGroupName("Insurance Change");
        reminder.setPatientId(PATIENT);
        reminder.setText("New member id RM-9000");
        // An insurance change is sent as a reminder in the Insurance Change group, and the server
        // stores its text and patient id under ReminderText and PatientId.
        assertEquals(201, call(ApiClient.addReminder(reminder)).code());
        JsonObject stored = server.patient(PATIENT).getAsJsonArray("reminders").get(0).getAsJsonObject();
        assertEquals("New member id RM-9000", stored.get("ReminderText").getAsString());
        assertEquals(PATIENT, stored.get("PatientId").getAsInt());
    }
}
