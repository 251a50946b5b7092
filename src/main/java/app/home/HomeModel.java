/*
 * Backs the home screen's MainView. View actions start server requests or meter reads, and every
 * outcome comes back only through subjects the view observes. showTab runs prepareScreen, which
 * cancels the previous tab's requests by disposing one shared CompositeDisposable and then starts
 * the new tab's load. A meter read takes one of two routes chosen by the stored meter model: a
 * single ReadingService call, or a scan, connect and record-by-record loop through DeviceScanner.
 * Both routes, like the requests, read and update shared stored state: the record index, the last
 * test date and the inbox pages.
 */
package app.home;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import app.inr.MeterModel;
import app.inr.MessageStore;
import app.inr.TestStatus;

import lifecycle.BasePresenter;

import com.google.gson.Gson;
import com.seltatia.lincare.mdinr.R;
import com.seltatia.mdinr.data.data_model.InrResult;
import com.seltatia.mdinr.data.data_model.Insurance;
import com.seltatia.mdinr.data.data_model.Message;
import com.seltatia.mdinr.data.data_model.MessageContainerModel;
import com.seltatia.mdinr.data.data_model.Order;
import com.seltatia.mdinr.data.data_model.Question;
import com.seltatia.mdinr.data.data_model.Questions;
import com.seltatia.mdinr.data.data_model.ResultModel;
import com.seltatia.mdinr.data.data_model.SupplyReorderStatus;
import com.seltatia.mdinr.mdInrApplication;
import com.seltatia.mdinr.settings.reminders_utils.Contact;
import com.seltatia.mdinr.settings.reminders_utils.NotificationScheduler;
import com.seltatia.mdinr.utils.bluetooth_utils.BleListenerService;
import com.seltatia.mdinr.utils.bluetooth_utils.Decrypter;

import app.storage.UserData;

import app.inr.InrPresenter;

import app.view.MainView;

import app.history.InrHistoryResult;
import app.history.WeeklyHistory;

import app.api.ApiClient;

import app.bluetooth.BluetoothError;

import app.bririra.CoaguChekDevice;
import app.bririra.CoaguChekDevice.ConnectionState;
import app.bririra.DeviceScanner;

import app.util.DateUtils;
import app.util.InstanceHolder;
import app.util.ReadingService;

import io.reactivex.Completable;
import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.SingleObserver;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.disposables.Disposables;

import io.reactivex.functions.Consumer;

import io.reactivex.subjects.BehaviorSubject;
import io.reactivex.subjects.PublishSubject;

import retrofit2.Response;

import app.home.HomeTab;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.Objects;
import java.util.Stack;
import java.util.concurrent.TimeUnit;

import org.joda.time.DateTime;
import org.joda.time.Days;

/**
 * Model of the home screen. It exposes subjects the view subscribes to, keeps persisted state
 * in the shared settings and message store, and drives reads from the paired INR meter.
 */
public class HomeModel extends BasePresenter implements MainView {
    private static final String TAG = "HomeModel";
    /**
     * Resolved once when the class loads, so every instance shares the same settings and message
     * store.
     */
    private final UserData settings = mdInrApplication.getSettings();
    /**
     * Static, so every HomeModel shares one message store; the reset in stopObserving empties it
     * for all instances, not just this one.
     */
    private static final MessageStore cache = MessageStore.getInstance();

    /**
     * Emits each tab passed to showTab, only after that tab's load has started and the back stack
     * has been updated.
     */
    private final PublishSubject<HomeTab> tabSubject;
    private final PublishSubject<InstanceHolder> backInMoreSubject;
    /**
     * A BehaviorSubject, like the test status and self-test-selected streams, so a view that
     * subscribes late still gets the latest value.
     */
    private final BehaviorSubject<InrHistoryResult> lastResultSubject;
    private final PublishSubject<WeeklyHistory> historySubject;
    private final BehaviorSubject<TestStatus> testStatusSubject;
    private final PublishSubject<InstanceHolder> firstHistorySelectionSubject;
    private final PublishSubject<Boolean> loadingSubject;
    private final PublishSubject<InstanceHolder> ordersRequestedSubject;
    private final PublishSubject<InstanceHolder> homeStoppedSubject;
    private final PublishSubject<Order> orderSubject;
    private final PublishSubject<InstanceHolder> refreshSubject;
    private final PublishSubject<SupplyReorderStatus> reorderSubject;
    private final PublishSubject<InstanceHolder> reorderErrorSubject;
    // Keeps the last position (2 is landscape): the history tab is made after the activity publishes it.
    private final BehaviorSubject<Integer> orientationSubject;
    private final PublishSubject<Long> secondsUntilTestSubject;
    /**
     * true asks the host to start the background BLE listener and false to stop it; only
     * updateBleService emits here, and only when the wanted state differs from the running one.
     */
    private final PublishSubject<Boolean> bleServiceSubject;
    private final PublishSubject<Integer> testStatusCodeSubject;
    private final BehaviorSubject<InstanceHolder> selfTestSelectedSubject;
    private final PublishSubject<InstanceHolder> tabsBlockedSubject;
    private final PublishSubject<Integer> mustReadCountSubject;
    private final PublishSubject<InstanceHolder> tabsUnblockedSubject;
    private final PublishSubject<InstanceHolder> messageTabSelectedSubject;
    private final PublishSubject<List<Message>> notesSubject;
    /**
     * Relays each value given to setForceNeeded, unchanged.
     */
    private final PublishSubject<Boolean> forceNeededSubject;
    private final PublishSubject<Intent> intentSubject;
    private final PublishSubject<List<Insurance>> insurancesSubject;
    /**
     * Not final because prepareScreen replaces it after disposing it.
     */
    private CompositeDisposable disposables;
    /**
     * Set by showTestStatus when a cached result is shown, by a 200 with a body, or by the first
     * 405 while still unset; once set, any later 405 is reported as an error.
     */
    private boolean resultsFetched;
    /**
     * Only the tabs that pushBackStack manages update it. After SELF_TEST is shown it still names
     * the last of MORE, TERMS, FAQ or FAQ_DETAIL, or is null before any of them.
     */
    private HomeTab currentScreen;
    /**
     * Nothing in this class pops it; getBackStack hands out this live stack, so changes made
     * through it are seen here too.
     */
    private final Stack<HomeTab> backStack;
    /**
     * Written by readMeter's scan listener when the paired address turns up, and read when that
     * scan period ends.
     */
    private boolean deviceFound;
    /**
     * Receives the list kept by one meter session on either read route; it may be empty when every
     * record was filtered out.
     */
    private final PublishSubject<List<Decrypter.InrReading>> decryptedSubject;
    private final PublishSubject<InstanceHolder> networkErrorSubject;
    private final PublishSubject<InstanceHolder> errorSubject;
    private final PublishSubject<InstanceHolder> notFoundSubject;
    private final PublishSubject<InstanceHolder> bluetoothEnabledSubject;
    /**
     * Blocks a second PT2 read while one runs and tells the Bluetooth-off handler that a read is
     * active. It is cleared on several paths: no new records, the last record, a decrypt failure,
     * the index timeout, a disconnect before the index, a PT2 completion or timeout, and Bluetooth
     * turning off.
     */
    private boolean readInProgress;
    private boolean enableRequested;
    /**
     * One scanner for the model's whole life, built on the application context. Its device map is
     * where startIndexRead and stopMeterRead look up the paired meter.
     */
    private final DeviceScanner scanner;
    private final PublishSubject<Decrypter.InrReading> readingSubject;
    /**
     * Receives every connection state of the meter being read, before connectMeter's listener acts
     * on that state.
     */
    private final PublishSubject<ConnectionState> connectionStateSubject;
    /**
     * coagIndex is the latest index the meter reported; readIndex is the record currently
     * requested.
     */
    private int coagIndex;
    /**
     * Emits 0 when the meter reports the stored index; this class emits no other count.
     */
    private final PublishSubject<Integer> countSubject;
    private int readIndex;
    /**
     * All meter read failures arrive here as BluetoothError values: scan misses, connection
     * timeouts, early disconnects, missing keys, decrypt failures and Bluetooth turning off.
     */
    private final PublishSubject<BluetoothError> bluetoothErrorSubject;
    private boolean indexReadSuccessfully;
    private final PublishSubject<Integer> submitResultSubject;
    private boolean bluetoothToggled;
    private boolean tabScreenShown;
    private Disposable timeoutDisposable;
    private boolean decryptRetried;
    /**
     * Shared by both read routes. connectMeter and readMeter each assign a new list before a read,
     * and the list published on the decrypted stream is this same object. A later read therefore
     * replaces the field rather than clearing what subscribers already received.
     */
    private List<Decrypter.InrReading> readings;

    /**
     * Every subject starts without a value, so the BehaviorSubjects replay nothing until their
     * first emission.
     */
    public HomeModel() {
        this.tabSubject = PublishSubject.create();
        this.backInMoreSubject = PublishSubject.create();
        this.lastResultSubject = BehaviorSubject.create();
        this.historySubject = PublishSubject.create();
        this.testStatusSubject = BehaviorSubject.create();
        this.firstHistorySelectionSubject = PublishSubject.create();
        this.loadingSubject = PublishSubject.create();
        this.ordersRequestedSubject = PublishSubject.create();
        this.homeStoppedSubject = PublishSubject.create();
        this.orderSubject = PublishSubject.create();
        this.refreshSubject = PublishSubject.create();
        this.reorderSubject = PublishSubject.create();
        this.reorderErrorSubject = PublishSubject.create();
        this.orientationSubject = BehaviorSubject.create();
        this.secondsUntilTestSubject = PublishSubject.create();
        this.bleServiceSubject = PublishSubject.create();
        this.testStatusCodeSubject = PublishSubject.create();
        this.selfTestSelectedSubject = BehaviorSubject.create();
        this.tabsBlockedSubject = PublishSubject.create();
        this.mustReadCountSubject = PublishSubject.create();
        this.tabsUnblockedSubject = PublishSubject.create();
        this.messageTabSelectedSubject = PublishSubject.create();
        this.notesSubject = PublishSubject.create();
        this.forceNeededSubject = PublishSubject.create();
        this.intentSubject = PublishSubject.create();
        this.insurancesSubject = PublishSubject.create();
        this.disposables = new CompositeDisposable();
        this.resultsFetched = false;
        this.backStack = new Stack<>();
        this.deviceFound = false;
        this.decryptedSubject = PublishSubject.create();
        this.networkErrorSubject = PublishSubject.create();
        this.errorSubject = PublishSubject.create();
        this.notFoundSubject = PublishSubject.create();
        this.bluetoothEnabledSubject = PublishSubject.create();
        this.readInProgress = false;
        this.enableRequested = false;
        // Requires the application object to exist already, since the scanner takes its context
        // from it here.
        this.scanner = new DeviceScanner(mdInrApplication.getInstance().getApplicationContext());
        this.readingSubject = PublishSubject.create();
        this.connectionStateSubject = PublishSubject.create();
        this.countSubject = PublishSubject.create();
        this.bluetoothErrorSubject = PublishSubject.create();
        this.submitResultSubject = PublishSubject.create();
        this.bluetoothToggled = false;
        this.decryptRetried = false;
    }

    /**
     * Reads new records from the meter at deviceId. After connecting it waits for the meter's
     * latest index. If that equals the stored index, it emits a count of 0 and disconnects.
     * Otherwise it fetches records one at a time, from the stored index plus one up to the meter's
     * index.
     */
    @SuppressLint("CheckResult")
    private void connectMeter(String deviceId) {
        // These fields are reset before connecting because the listener callbacks below read and
        // update them.
        this.indexReadSuccessfully = false;
        // A new list per connection, so records kept by an earlier session are not published again
        // with this one.
        this.readings = new ArrayList();
        this.readInProgress = true;

        // DeviceScanner.connect always builds and stores a new device for this address. The
        // getDevice lookups in startIndexRead and stopMeterRead therefore reach the device these
        // callbacks are attached to.
        this.scanner.connect(deviceId, new CoaguChekDevice.DeviceListener() {
            private void onCoagIndexRead(CoaguChekDevice device, int index) {
                Log.d("TAG_PT2_reading", "OnConnectionStateChanged: setCougIndexCallback");
                // Cancels the 30-second index timer started on CONNECTING, so CONNECTION_TIMEOUT
                // is not reported once the index has arrived.
                HomeModel.this.timeoutDisposable.dispose();
                // Marks the index as read, so the disconnect that ends this session is not
                // reported as DISCONNECT_WITHOUT_INDEX.
                HomeModel.this.indexReadSuccessfully = true;
                // Kept for the record loop in onReadingData, which stops once readIndex reaches
                // this value.
                HomeModel.this.coagIndex = index;
                // Nothing new on the meter since the last stored index
                if (HomeModel.this.coagIndex == settings.getCoagIndex()) {
                    HomeModel.this.readInProgress = false;
                    HomeModel.this.countSubject.onNext(0);
                    device.sendDisconnectFlagOnGatt();
                } else {
                    // Only equality skips the read; any other index, higher or lower than the
                    // stored one, starts the record loop at the stored index plus one.
                    HomeModel.this.startIndexRead();
                }
            }

            private void onReadingData(CoaguChekDevice device, byte[] data) {
                Log.d(TAG, "OnConnectionStateChanged: setOnCoagulation");
                BluetoothError error;
                try {
                    Log.d(TAG, "onCoagulation");
                    // Only KeyNotSetException and IntegrityException are handled below; anything
                    // else, including a failure to parse the dates that follow, propagates out of
                    // this listener.
                    Decrypter.InrReading reading = Decrypter.decrypt(data);
                    Log.d(TAG, "decrypted " + reading.getValue() + " " + reading.getTimestamp());
                    // Only readings strictly after the last billable date are kept. A reading with
                    // the same timestamp is dropped, but its index still counts as read.
                    if (DateTime.parse(DateUtils.dateToUtcString(reading.getTimestamp()))
                            .isAfter(DateTime.parse(settings.getLastBillableDate()))) {
                        Log.d(TAG, "date is after last " + settings.getLastTestDate());
                        HomeModel.this.readings.add(Decrypter.decrypt(data));
                    } else {
                        Log.d(TAG, "date is before last " + settings.getLastTestDate());
                    }
                    // Each index gets its own single retry, so the flag is cleared after any
                    // successful decrypt.
                    HomeModel.this.decryptRetried = false;
                    // The stored index advances after every record that decrypts, whether kept or
                    // filtered out, so a later session resumes after it. With a stored index of 20
                    // and a meter index of 23, records 21, 22 and 23 are requested in turn, and
                    // the stored index ends at 23.
                    settings.setCoagIndex(HomeModel.this.readIndex);
                    // Reading stops only when the requested index equals the meter's index.
                    // readIndex is incremented before the next request is sent.
                    if (HomeModel.this.coagIndex != HomeModel.this.readIndex) {
                        Log.d(TAG, "keep reading");
                        device.sendCommand(++HomeModel.this.readIndex);
                        return;
                    }
                    // The collected list is published once, after the last index. It may be empty
                    // when every record was filtered out.
                    HomeModel.this.readInProgress = false;
                    Log.d(TAG, "read, sending data to presenter");
                    HomeModel.this.decryptedSubject.onNext(HomeModel.this.readings);
                    device.sendDisconnectFlagOnGatt();
                    return;
                } catch (Decrypter.KeyNotSetException e) {
                    HomeModel.this.readInProgress = false;
                    Log.e(TAG, "Key not exist");
                    // A missing key gets no retry; only integrity failures ask for the record a
                    // second time.
                    error = BluetoothError.KEY_NOT_EXIST;
                } catch (Decrypter.IntegrityException e) {
                    // Retry the same index once before giving up
                    if (!HomeModel.this.decryptRetried) {
                        HomeModel.this.decryptRetried = true;
                        // readIndex is unchanged, so the meter is asked for the same record again;
                        // a second IntegrityException on it ends the session.
                        device.sendCommand(HomeModel.this.readIndex);
                        return;
                    }
                    HomeModel.this.readInProgress = false;
                    Log.e(TAG, "Data decrypt error twice");
                    error = BluetoothError.DATA_DECRYPT_ERROR;
                }
                // Both failure paths end here: the error is published, then the link is dropped.
                HomeModel.this.bluetoothErrorSubject.onNext(error);
                device.sendDisconnectFlagOnGatt();
            }

            // Runs when no index arrived within 30 seconds of CONNECTING. A failure while
            // disconnecting is ignored, so the timeout stays the reported error.
            private void onIndexTimeout(CoaguChekDevice device, Long n) {
                Log.d(TAG, "OnConnectionStateChanged: indexReadTimeout");
                Log.e(TAG, "Timeout");
                HomeModel.this.readInProgress = false;
                HomeModel.this.bluetoothErrorSubject.onNext(BluetoothError.CONNECTION_TIMEOUT);
                try {
                    device.sendDisconnectFlagOnGatt();
                } catch (Exception ignored) {
                }
            }

            @Override
            public void onValueRead(CoaguChekDevice device, String name) {
            }

            @Override
            public void onConnectionStateChanged(CoaguChekDevice device, ConnectionState state) {
                Log.d("TAG_PT2_reading", "OnConnectionStateChanged: begin");
                // Every state is forwarded to the view first, including those this method does
                // nothing more with, such as CONNECTED.
                HomeModel.this.connectionStateSubject.onNext(state);
                Log.d("TAG_PT2_reading", "OnConnectionStateChanged: state = " + state);

                if (state == ConnectionState.CONNECTING) {
                    Log.d("TAG_PT2_reading", "OnConnectionStateChanged: CONNECTING");
                    // Listeners are attached on CONNECTING, before any index or record can be
                    // delivered on this connection.
                    device.setValueListener(index -> onCoagIndexRead(device, index));
                    device.setReadingListener(data ->
                            onReadingData(device, data));
                    // The meter has 30 seconds from CONNECTING to report its index.
                    // onCoagIndexRead disposes this timer.
                    HomeModel.this.timeoutDisposable = Observable.timer(30L, TimeUnit.SECONDS).subscribe(new Consumer<Long>() {
                        @Override
                        public void accept(Long n) {
                            onIndexTimeout(device, n);
                        }
                    });
                } else if (state == ConnectionState.DISCONNECTED) {
                    Log.d(TAG, "OnConnectionStateChanged: disconnected");

                    // A disconnect after the index has been read is the normal end of a session.
                    // Only a disconnect before it is an error.
                    if (!HomeModel.this.indexReadSuccessfully) {
                        Log.d("TAG_PT2_reading", "OnConnectionStateChanged: disconnected, !indexReadSuccessfully");

                        Log.e(TAG, "Disconnect without index");
                        HomeModel.this.readInProgress = false;
                        HomeModel.this.bluetoothErrorSubject.onNext(BluetoothError.DISCONNECT_WITHOUT_INDEX);
                    }
                }
            }
    });
}

    /**
     * Publishes only the first order; an empty or missing list emits nothing. On a non-200 code,
     * 405 and 410 also emit a refresh event, and every non-200 code emits an error.
     */
    private void loadOrders() {
        // Emitted before the request is subscribed, whatever its outcome turns out to be.
        this.ordersRequestedSubject.onNext(InstanceHolder.instance);
        ApiClient.fetchSupplyOrders().subscribe(new SingleObserver<Response<List<Order>>>() {
            @Override
            public void onSubscribe(Disposable disposable) {
                // Joining disposables lets prepareScreen cancel this request on a tab change; a
                // disposed request calls none of the methods below. The other requests follow the
                // same pattern.
                HomeModel.this.disposables.add(disposable);
            }

            @Override
            public void onSuccess(Response<List<Order>> response) {
                if (response.code() == HttpURLConnection.HTTP_OK) {
                    if (response.body() == null || response.body().size() == 0) {
                        return;
                    }
                    Order order = response.body().get(0);
                    HomeModel.this.orderSubject.onNext(order);
                } else {
                    if (response.code() == HttpURLConnection.HTTP_BAD_METHOD || response.code() == HttpURLConnection.HTTP_GONE) {
                        HomeModel.this.refreshSubject.onNext(InstanceHolder.instance);
                    }
                    HomeModel.this.errorSubject.onNext(InstanceHolder.instance);
                }
            }

            @Override
            public void onError(Throwable throwable) {
                // Failures without an HTTP response go to the network-error stream rather than the
                // error stream; every request here keeps that split.
                HomeModel.this.networkErrorSubject.onNext(InstanceHolder.instance);
            }
        });
    }

    /**
     * The result is stored in tabScreenShown and returned by isTabScreenShown.
     */
    private boolean isTabScreen(HomeTab tab) {
        // FAQ, TERMS and FAQ_DETAIL join the back stack in pushBackStack but are not tab screens;
        // SELF_TEST, HISTORY, ORDERS and MESSAGE are tab screens that never join it.
        return tab == HomeTab.MORE ||
                tab == HomeTab.SELF_TEST ||
                tab == HomeTab.HISTORY ||
                tab == HomeTab.ORDERS ||
                tab == HomeTab.MESSAGE;
    }

    /**
     * Returns the next test date relative to the given date. A stored reminder time is used as is.
     * When none is stored (0), one is built from the reminder day, hour and minute in the current
     * week, then pushed one week ahead for the default interval and two weeks otherwise.
     */
    private DateTime nextTestTime(DateTime from) {
        // The interval is a number of days, as the plusDays calls below use it.
        int interval = settings.getNextTestingInterval();
        // Calendar.getInstance uses the default time zone and locale, so setting DAY_OF_WEEK picks
        // that day within the week as the locale defines it.
        Calendar calendar = Calendar.getInstance();
        long reminderTime = settings.getExpectedReminderDateLong();
        long testTime = settings.getExpectedTestDate().getMillis();

        if (reminderTime == 0) {
            // No stored reminder: derive it from the reminder day and time
            calendar.setTimeInMillis(System.currentTimeMillis());
            calendar.set(Calendar.DAY_OF_WEEK, settings.getReminderDay());
            calendar.set(Calendar.HOUR_OF_DAY, settings.getReminderHours());
            calendar.set(Calendar.MINUTE, settings.getReminderMinutes());
            calendar.set(Calendar.SECOND, 0);
            calendar.set(Calendar.MILLISECOND, 0);
            // Adding WEEK_OF_MONTH moves the date by whole weeks and rolls into the next month or
            // year when needed, like adding 7 or 14 days.
            calendar.add(Calendar.WEEK_OF_MONTH, Objects.equals(interval, UserData.DEFAULT_TESTING_INTERVAL) ? 1 : 2);
        } else {
            calendar.setTimeInMillis(reminderTime);
        }

        DateTime nextReminder;
        if (settings.isReminderState()) {
            nextReminder = new DateTime(calendar);
            // Compares whole days, across a new year too. With an interval of 7, a reference on
            // day 100 and a reminder on day 105, the gap of 5 is short of the interval, so the
            // reminder moves to day 112.
            if (Days.daysBetween(from.toLocalDate(), nextReminder.toLocalDate()).getDays() < interval) {
                nextReminder = nextReminder.plusDays(interval);
            }
        } else {
            // With reminders off, the next test is simply the interval after the reference date.
            nextReminder = from.plusDays(interval);
        }

        // The expected test date wins only when it lies before the stored reminder time. With no
        // stored reminder (0), the computed reminder is used.
        return testTime < reminderTime ? settings.getExpectedTestDate() : nextReminder;
    }

    /**
     * The values "No results" and the 1900-01-01 date mark that no result is cached. The server is
     * then asked, with its first entry selected. A cached result is shown with a 0 to 0 target
     * range.
     */
    private void showTestStatus() {
        // The date is compared as its ISO text, so the 1900 marker only matches when the stored
        // date is in UTC and prints with a trailing Z.
        if (!settings.getLastTestResult().equals("No results") &&
                !settings.getLastTestDate().toString().equals("1900-01-01T00:00:00Z")) {
            // With the 0 to 0 range, getStatus on this entry gives IN_RANGE only for 0,
            // ABOVE_RANGE for any positive value and BELOW_RANGE for a negative one.
            this.lastResultSubject.onNext(new InrHistoryResult(settings.getLastTestResult(), settings.getLastTestDate(), 0.0F, 0.0F));
            TestStatus status = currentTestStatus();
            this.testStatusSubject.onNext(status);
            applyTestStatus(status);
            resultsFetched = true;
        } else {
            loadTestResults(true);
        }
    }

    /**
     * Uses the stored last test date, so its answer changes as soon as submitResult or a selected
     * server result updates that date.
     */
    private TestStatus currentTestStatus() {
        return testStatusFor(settings.getLastTestDate());
    }

    /**
     * Status codes are 0 submitted, 1 due, 2 past due and 3 next test scheduled. updateBleService
     * starts the listener only for 1 and 2. The checks run in this order and the first match wins.
     */
    private TestStatus testStatusFor(DateTime testTime) {
        int interval = settings.getNextTestingInterval();
        // The given test date is the reference from which nextTestTime measures its gap against
        // the interval.
        DateTime nextTest = nextTestTime(testTime);
        DateTime today = DateTime.now();

        // Matches only when the next test date is exactly today's local midnight.
        if (nextTest.equals(today.minusMillis(today.getMillisOfDay()))) {
            return testTime.isAfter(nextTest)
                    ? new TestStatus(R.color.colorTestSubmitted, R.string.test_submitted, null, 0)
                    : new TestStatus(R.color.colorTestDue, R.string.test_due, null, 1);
        }

        // A future date is shown as the next test while reminders are on. With reminders off, the
        // test is shown as submitted until its next test falls due.
        if (nextTest.isAfterNow() && settings.isReminderState()) {
            return new TestStatus(R.color.colorNextTestDue, R.string.test_next,
                    DateUtils.formatDateMdy(nextTest), 3);
        }

        if (nextTest.isAfterNow()) {
            return new TestStatus(R.color.colorTestSubmitted, R.string.test_submitted, null, 0);
        }

        // Past due. Once two intervals have passed since the test, the date it fell due is shown.
        // With an interval of 7 and a test on the 1st, the 8th is shown from the 15th on.
        DateTime date = testTime.plusDays(interval);
        return testTime.plusDays(interval + interval).isBeforeNow()
                ? new TestStatus(R.color.colorTestPastDue, R.string.test_past_due_date, DateUtils.formatDateMdy(date), 2)
                : new TestStatus(R.color.colorTestPastDue, R.string.test_past_due, null, 2);
    }

    private void applyTestStatus(TestStatus status) {
        // Emitted on every applied status, even when the code is unchanged, and before the
        // countdown.
        this.testStatusCodeSubject.onNext(status.getStatusCode());
        // Whole seconds from today's local midnight to the expected test date. A date two days
        // ahead gives 172800, and the value turns negative once the date has passed.
        long secondsUntilNext = (this.settings.getExpectedTestDate().getMillis() / 1000) -
                (DateTime.now().withTimeAtStartOfDay().getMillis() / 1000);
        secondsUntilTestSubject.onNext(secondsUntilNext);
        // The new status can change whether the background listener should run.
        updateBleService();
    }

    /**
     * Builds the history and, when asked, the current status. Only the first compliant entry in
     * list order can schedule a reminder. A missing or non-numeric target range makes
     * Float.parseFloat throw, which aborts the whole list.
     */
    private void handleTestResults(boolean selectFirst, List<ResultModel> results) {
        List<InrHistoryResult> resultList = new ArrayList<>();
        InrHistoryResult lastCompliant = null;

        // List order decides both which compliant entry may schedule a reminder and which entry
        // selectFirst shows and stores.
        for (ResultModel model : results) {
            InrHistoryResult result = new InrHistoryResult(
                    model.inrResultValue,
                    new DateTime(model.testDateUtc),
                    Float.parseFloat(model.inrTargetRange.lowRange),
                    Float.parseFloat(model.inrTargetRange.highRange)
            );

            if (model.isCompliant && lastCompliant == null) {
                if (settings.isReminderState()) {
                    scheduleTestReminder(model);
                }
                lastCompliant = result;
            }

            resultList.add(result);
        }

        // The history is published even when empty, so the view can clear.
        WeeklyHistory history = new WeeklyHistory();
        // The weekly grouping is anchored on the last billable date, which must be an ISO string
        // or DateTime.parse throws before anything is published.
        history.update(DateTime.parse(settings.getLastBillableDate()), resultList);
        historySubject.onNext(history);

        if (resultList.isEmpty()) {
            Log.d(TAG, "Test results are empty");
            return;
        }

        if (selectFirst) {
            TestStatus status = testStatusFor(resultList.get(0).getDate());
            applyTestStatus(status);
            // Unlike the cached entry in showTestStatus, this one carries its real target range
            // from the server.
            lastResultSubject.onNext(resultList.get(0));
            testStatusSubject.onNext(status);
            settings.setLastTestDate(resultList.get(0).getDate());
        }
    }

    /**
     * Requests one inbox page. A null token means the first page.
     */
    @SuppressLint("CheckResult")
    private void loadInboxPage(String token, InboxPageConsumer consumer) {
        ApiClient.fetchMessages("Inbox", token).subscribe(new SingleObserver<Response<MessageContainerModel>>() {
            @Override
            public void onSubscribe(Disposable disposable) {
                HomeModel.this.disposables.add(disposable);
            }

            @Override
            public void onSuccess(Response<MessageContainerModel> response) {
                int statusCode = response.code();

                // A 200 with no body clears the cache only on a first-page load; a later page is
                // ignored.
                if (statusCode == HttpURLConnection.HTTP_OK) {
                    if (response.body() != null) {
                        // The consumer decides whether the page is appended or starts a fresh
                        // list.
                        consumer.accept(response.body());
                    } else if (token == null) {
                        cache.setAllMessages(Collections.emptyList());
                    }
                } else {
                    // A 410 emits the not-found event and any other code the error event; both
                    // clear the cache.
                    if (statusCode == HttpURLConnection.HTTP_GONE) {
                        HomeModel.this.notFoundSubject.onNext(InstanceHolder.instance);
                        cache.setAllMessages(Collections.emptyList());
                    } else {
                        cache.setAllMessages(Collections.emptyList());
                        HomeModel.this.errorSubject.onNext(InstanceHolder.instance);
                    }
                }
            }

            @Override
            public void onError(Throwable e) {
                HomeModel.this.networkErrorSubject.onNext(InstanceHolder.instance);
                // A network error clears the cache only for a first-page load, so pages already
                // appended stay.
                if (token == null) {
                    cache.setAllMessages(Collections.emptyList());
                }
            }
        });
    }

    /**
     * Consumes one inbox page. With a token, it appends. Without one, it is a fresh load. If a
     * continuation token is stored from an earlier load, pages are followed and collected until
     * that token comes back or the last page arrives, and the collected messages then replace the
     * cache. Otherwise the first page alone replaces it.
     */
    private class InboxPageConsumer implements Consumer<MessageContainerModel> {
        /**
         * Collects messages across the pages of one fresh load; each fetchMessages call builds a
         * new consumer, so nothing carries over between loads.
         */
        private final ArrayList<Message> messages = new ArrayList<>();
        /**
         * Stays as given for the consumer's whole life. Pages this consumer requests itself pass
         * this same instance, so they come back with a null token and land in the collecting
         * branch again.
         */
        private final String token;

        private InboxPageConsumer(String token) {
            this.token = token;
        }

        /**
         * Stores the continuation token, the total and the last-page flag.
         * getInboxContinuationToken and isLastInboxPage read them back.
         */
        private void store(MessageContainerModel model, boolean isNextPage) {
            // Overwritten by every stored page, so these always describe the last page stored.
            cache.setContinuationToken(model.continuationToken);
            cache.setTotalCount(model.totalMessages);
            cache.setLastPage(model.isLastPage);

            if (isNextPage) {
                cache.appendMessages(model.messages);
            } else {
                cache.setAllMessages(model.messages);
            }
        }

        @Override
        public void accept(MessageContainerModel model) {
            if (token != null) {
                store(model, true);
                return;
            }

            // Collect pages until the stored token is reached or the last page arrives
            if (cache.getContinuationToken() != null) {
                // Messages collect across pages in this consumer; the same instance is passed to
                // the next request.
                this.messages.addAll(model.messages);

                // Example: the previous load stored token T2. A new load gets page one with next
                // token T1, which differs, so it asks for T1. That page comes back with T2, which
                // matches, so both pages are stored together as the full list and T2 stays the
                // token.
                String current = cache.getContinuationToken();
                String next = model.continuationToken;

                if (!current.equals(next) && !model.isLastPage) {
                    HomeModel.this.loadInboxPage(next, this);
                    return;
                }

                model.messages = this.messages;
            }

            store(model, false);
        }
    }

    /**
     * Second half of the Bluetooth toggle started in restartBluetooth. If the adapter was on,
     * restartBluetooth turns it off. STATE_OFF then turns it back on, and STATE_ON clears the flag
     * and starts a read. If the adapter was off, the first STATE_ON starts the read directly.
     * States other than on and off are ignored.
     */
    private void onBluetoothStateChanged(Integer state) {
        // state is an Integer, so a null emission would throw when the switch unboxes it.
        switch (state) {
            case BluetoothAdapter.STATE_OFF:
                Log.d("MyTag", "state of, scanning "+scanner.isScanning());
                if (bluetoothToggled) {
                    // bluetoothToggled stays set while re-enabling, so the next STATE_ON clears it
                    // and starts the read.
                    BluetoothAdapter.getDefaultAdapter().enable();
                }
                // Turning Bluetooth off aborts any scan or read in progress: the error is
                // reported, and stopMeterRead stops scanning and disconnects.
                if (scanner.isScanning() || readInProgress) {
                    readInProgress = false;
                    bluetoothErrorSubject.onNext(BluetoothError.BLUETOOTH_TURNED_OFF);
                    // stopMeterRead swallows its own failures, so it can run here even though the
                    // adapter is already off.
                    stopMeterRead();
                }
                break;

            case BluetoothAdapter.STATE_ON:
                if (bluetoothToggled) {
                    bluetoothToggled = false;
                    // readMeter runs only once the adapter is back on, which the scan it may start
                    // needs.
                    readMeter();
                }
                // Set only by enableBluetooth, so the Bluetooth-enabled event fires once, on the
                // first STATE_ON after that request.
                if (enableRequested) {
                    enableRequested = false;
                    bluetoothEnabledSubject.onNext(InstanceHolder.instance);
                }
                break;
        }
    }

    /**
     * Used only by the PT2 route. Unlike the scan route's DEVICE_NOT_DISCOVERED, this one also
     * reconsiders the background listener after the failure.
     */
    private void onDeviceTimeout(Long n) {
        bluetoothErrorSubject.onNext(BluetoothError.DEVICE_NOT_DISCOVERED);
        readInProgress = false;
        updateBleService();
    }

    /**
     * Completes a read started in readMeter. The stored index advances by every record returned,
     * including ones filtered out: 5 records on a stored index of 40 give 45. Only readings after
     * the last test date and in therapeutic range are published.
     */
    private void onPt2ReadComplete(Disposable timeout, List<Decrypter.InrReading> readings) {
        this.readInProgress = false;
        // Disposing the timer keeps onDeviceTimeout from reporting a failure after this
        // completion.
        timeout.dispose();
        settings.setCoagIndex(settings.getCoagIndex() + readings.size());

        // Keep only readings newer than the last submitted test
        for (Decrypter.InrReading reading : readings) {
            DateTime readTime = DateTime.parse(DateUtils.dateToUtcString(reading.getTimestamp()));
            // This route filters on the last test date, while connectMeter's route filters on the
            // last billable date.
            if (readTime.isAfter(settings.getLastTestDate())) {
                Log.d(TAG, "date is after last " + settings.getLastTestDate());
                // An out-of-range reading is dropped without notice, yet it has already counted
                // toward the stored index above.
                if (reading.isInTherapeuticRange()) {
                    this.readings.add(reading);
                }
            } else {
                Log.d(TAG, "date is before last " + settings.getLastTestDate());
            }
        }

        Log.d(TAG, "read, sending data to presenter");
        // Emitted even when nothing was kept, as on the connect route.
        this.decryptedSubject.onNext(this.readings);
    }

    /**
     * Applies the server's reply to a status change. Status 6 replaces the message at its index, 8
     * removes it, and anything else leaves the cache alone.
     */
    private static void onMessageStatus(int index, Message message) {
        // Static: it acts only on the shared cache, never on instance state.
        int status = message.getMessageStatusId();
        if (status != Message.Status.READ) {
            if (status == Message.Status.DELETED) {
                cache.removeMessage(message);
            }
        } else {
            // index is the position given to updateMessageStatus, so the cache list must not shift
            // between the request and its reply, or a different message is replaced.
            cache.replaceMessageAt(index, message);
        }
    }

    /**
     * Only MORE, TERMS, FAQ and FAQ_DETAIL enter the back stack or change currentScreen, and each
     * appears there at most once.
     */
    private void pushBackStack(HomeTab tab) {
        if (tab == HomeTab.MORE || tab == HomeTab.TERMS
                || tab == HomeTab.FAQ_DETAIL || tab == HomeTab.FAQ) {
            currentScreen = tab;
            // contains keeps each tab once: showing MORE, then TERMS, then MORE again leaves the
            // stack as MORE, TERMS, while currentScreen becomes MORE.
            if (!backStack.contains(tab)) {
                backStack.push(tab);
            }
        }
    }

    /**
     * One-shot, because the flag is cleared before the check. On a first install the meter stays
     * unset; otherwise CoaguChek XS becomes the default.
     */
    private void applyStartupSettings() {
        if (settings.shouldSetDefaultInrMeter()) {
            settings.setShouldSetDefaultInrMeter(false);
            if (!mdInrApplication.isFirstInstall()) {
                settings.setInrMeter(MeterModel.BRIRIRA_XS);
            }
        }
    }

    /**
     * Reschedules the weekly alarm only when the result's weekday differs from the last one
     * scheduled. Joda weekdays run from 1 for Monday to 7 for Sunday; (day + 1) % 7 gives the
     * days spinner's numbering (Saturday 0, Sunday 1 ... Friday 6), as setFirstUseReminder stores
     * it and setRepeatAlarm reads it as Calendar.DAY_OF_WEEK.
     */
    private void scheduleTestReminder(ResultModel model) {
        if (model != null) {
            DateTime resultDate = new DateTime(model.testDateUtc);
            // Example: a Wednesday result, Joda 3, gives 4, which is Calendar.WEDNESDAY.
            int day = (resultDate.dayOfWeek().get() + 1) % 7;

            if (day > -1) {
                int lastDay = settings.getLastTestDay();
                // Comparing with the last scheduled weekday keeps the alarm from being registered
                // again for a result on the same weekday.
                if (lastDay != day) {
                    NotificationScheduler.setRepeatAlarm(
                            mdInrApplication.getInstance(),
                            settings.getReminderHours(),
                            settings.getReminderMinutes(),
                            day
                    );
                    settings.setLastTestDay(day);
                }
            }
        }
    }

    /**
     * Starts or stops the background BLE listener to match the status of the stored last test
     * date. Does nothing unless automatic BLE is on and a meter is paired. It emits only when the
     * wanted state differs from BleListenerService.isScanning().
     */
    private void updateBleService() {
        // The status is recomputed from the stored last test date rather than taken from the
        // caller.
        int statusCode = currentTestStatus().getStatusCode();

        if (!settings.isBleAutoEnabled() || settings.getPairedMeterMacAddress() == null) {
            Log.d("blelistener", "is auto BLE enabled " + settings.isBleAutoEnabled()+
                    "  any device paired? "+(settings.getPairedMeterMacAddress()!=null));
            return;
        }

        Log.d("blelistener", "ble setting is enabled and adress!=null");

        // Codes 1 and 2 start a listener that is not running; codes 0 and 3 stop one that is.
        if ((statusCode == 1 || statusCode == 2)) {
            Log.d("blelistener", "status is due or past due");
            if (!BleListenerService.isScanning()) {
                Log.d("blelistener", "service is scheduled to start");
                bleServiceSubject.onNext(true);
            }
        } else if (BleListenerService.isScanning()) {
            Log.d("blelistener", "service should not be running");
            bleServiceSubject.onNext(false);
        }
    }

    /**
     * True only for a BLE-capable meter that has a paired address.
     */
    @Override
    public boolean isBleMeterPaired() {
        return settings.getInrMeter() != null
                && settings.getInrMeter().supportsBle
                && settings.getPairedMeterMacAddress() != null;
    }

    @Override
    public Observable<Integer> observeCount() {
        return this.countSubject;
    }

    /**
     * The adapter's STATE_ON then emits a Bluetooth-enabled event through onBluetoothStateChanged.
     */
    @Override
    public void enableBluetooth() {
        this.enableRequested = true;
        // enable returns before the adapter is on; the outcome arrives later as a state change.
        BluetoothAdapter.getDefaultAdapter().enable();
    }

    @Override
    public List<Message> getMustReadMessages() {
        return cache.getMustReadMessages();
    }

    /**
     * Order matters: requests are cancelled first, then scanning and any connection are stopped,
     * then the message cache is cleared.
     */
    @Override
    public void stopObserving() {
        super.stopObserving();
        // The container is disposed but not replaced here, so any request added to it before the
        // next prepareScreen is cancelled as soon as it subscribes.
        this.disposables.dispose();
        stopMeterRead();
        cache.reset();
    }

    @Override
    public void setFingerprintAskToEnable(boolean askToEnable) {
        settings.setFingerprintAskToEnable(askToEnable);
    }

    @Override
    public PublishSubject<InstanceHolder> observeMessageTabSelected() {
        return this.messageTabSelectedSubject;
    }

    /**
     * token is the page token, and null loads from the first page. The returned stream is the
     * cache's message stream, which receives the result.
     */
    @Override
    public Observable<List<Message>> fetchMessages(String mailboxId, String token) {
        loadInboxPage(token, new InboxPageConsumer(token));
        // The returned stream belongs to the cache, not to this request, so it also carries the
        // results of earlier and later loads.
        return cache.getMessagesSubject();
    }

    @Override
    public PublishSubject<InstanceHolder> observeTabsUnblocked() {
        return this.tabsUnblockedSubject;
    }

    @Override
    public Observable<InstanceHolder> observeRefresh() {
        return this.refreshSubject;
    }

    @Override
    public Observable<InrHistoryResult> observeLastResult() {
        return this.lastResultSubject;
    }

    @Override
    public BehaviorSubject<InstanceHolder> observeSelfTestSelected() {
        return this.selfTestSelectedSubject;
    }

    @Override
    public PublishSubject<InstanceHolder> observeHomeStopped() {
        return this.homeStoppedSubject;
    }

    @Override
    public PublishSubject<InstanceHolder> observeTabsBlocked() {
        return this.tabsBlockedSubject;
    }

    @Override
    public void setFingerprintEnabled(boolean enabled) {
        settings.setFingerprintEnabled(enabled);
    }

    @Override
    public PublishSubject<Long> observeSecondsUntilTest() {
        return this.secondsUntilTestSubject;
    }

    @Override
    public boolean isUserOnAutoFill() {
        return settings.isUserOnAutoFill();
    }

    @Override
    public String getPayMyBillUrl() {
        return settings.getCustomerPayMyBillUrl();
    }

    @Override
    public Observable<Integer> observeSubmitResult() {
        return this.submitResultSubject;
    }

    @Override
    public Stack<HomeTab> getBackStack() {
        return this.backStack;
    }

    @Override
    public PublishSubject<Intent> observeIntent() {
        return this.intentSubject;
    }

    @Override
    public boolean hasUnreadMustReadMessages() {
        return cache.hasUnread();
    }

    @Override
    public PublishSubject<InstanceHolder> observeReorderError() {
        return this.reorderErrorSubject;
    }

    /**
     * prepareScreen runs first, so earlier requests are cancelled before this tab loads. The
     * first-history-selection event fires only on the first HISTORY selection.
     */
    @Override
    public void showTab(HomeTab tab) {
        prepareScreen(tab);

        if (tab == HomeTab.HISTORY) {
            if (settings.isFirstHistorySelection()) {
                firstHistorySelectionSubject.onNext(InstanceHolder.instance);
                settings.resetFirstHistorySelection();
            }
        }

        pushBackStack(tab);
        // Recorded before the tab is emitted, so observers of the tab stream already read the new
        // value from isTabScreenShown.
        this.tabScreenShown = isTabScreen(tab);
        this.tabSubject.onNext(tab);
    }

    @Override
    public Observable<InstanceHolder> observeNotFound() {
        return this.notFoundSubject;
    }

    @Override
    public Observable<Boolean> observeForceNeeded() {
        return this.forceNeededSubject;
    }

    @Override
    public Observable<InstanceHolder> observeNetworkError() {
        return this.networkErrorSubject;
    }

    @Override
    public boolean isFingerprintAskToEnable() {
        return settings.isFingerprintAskToEnable();
    }

    @Override
    public Observable<InstanceHolder> observeError() {
        return this.errorSubject;
    }

    @Override
    public PublishSubject<Boolean> observeBleService() {
        return this.bleServiceSubject;
    }

    @Override
    public PublishSubject<Boolean> observeLoading() {
        return this.loadingSubject;
    }

    @Override
    public PublishSubject<List<Insurance>> observeInsurances() {
        return this.insurancesSubject;
    }

    @Override
    public Observable<List<Decrypter.InrReading>> observeDecrypted() {
        return this.decryptedSubject;
    }

    @Override
    public BehaviorSubject<Integer> observeOrientation() {
        return this.orientationSubject;
    }

    /**
     * Depends on connectMeter having stored the paired device in the scanner; with no stored
     * device, getDevice builds a fresh, unconnected one and the command goes there.
     */
    public void startIndexRead() {
        // Requests the first record after the last stored index.
        this.readIndex =
                settings.getCoagIndex() + 1;
        this.scanner.getDevice(
                settings.getPairedMeterMacAddress()).sendCommand(readIndex);
    }

    @Override
    public boolean isContactAdded() {
        return settings.isContactAdded();
    }

    @Override
    public boolean isFingerprintAvailable() {
        return mdInrApplication.isFingerprintAvailable();
    }

    @Override
    public String getUserHeaderForFingerprint() {
        return settings.getUserHeaderForFingerprint();
    }

    /**
     * Cancels the previous screen's requests. A disposed CompositeDisposable disposes anything
     * added to it later, so this screen's requests need a fresh one.
     */
    public void prepareScreen(HomeTab tab) {
        this.disposables.dispose();
        this.disposables = new CompositeDisposable();

        // Tabs other than these four only get a fresh container; back-stack handling is left to
        // showTab.
        switch (tab){
            case SELF_TEST:
                // SELF_TEST may answer from stored settings without any request.
                showTestStatus();
                break;
            case HISTORY:
                loadTestResults(false);
                break;
            case ORDERS:
                loadOrders();
                break;
            case MESSAGE:
                this.messageTabSelectedSubject.onNext(InstanceHolder.instance);
                break;
        }
    }

    /**
     * messageIndex refers to the current message list, and an index out of range throws from
     * List.get before any request. The request's disposable joins the screen's container, so a
     * screen change cancels it.
     */
    @Override
    public Completable updateMessageStatus(int messageIndex, int statusId) {
        Message message = cache.getCurrentMessages().get(messageIndex);
        // Nothing is sent until the returned Completable is subscribed; the cache changes only
        // when the server replies successfully.
        return ApiClient.updateMessageStatus(message.getMailboxId(), statusId)
                .doOnSubscribe(HomeModel.this.disposables::add)
                .doOnSuccess(updated -> onMessageStatus(messageIndex, updated)).ignoreElement();
    }

    @Override
    public Observable<HomeTab> observeSelectedTab() {
        return this.tabSubject;
    }

    @Override
    public void setOverUtilization(boolean overUtilization) {
        settings.setOverUtilization(overUtilization);
    }

    /**
     * Stops scanning and disconnects the paired meter. Failures are ignored, so this can run
     * whether or not anything is connected.
     */
    @Override
    public void stopMeterRead() {
        try {
            // The scan is stopped first, so it ends even when the disconnect below throws.
            this.scanner.stopScan();
            this.scanner.getDevice(
                    settings.getPairedMeterMacAddress()).sendDisconnectFlagOnGatt();
        } catch (Exception ignored) {
        }
    }

    @Override
    public Observable<SupplyReorderStatus> observeReorder() {
        return this.reorderSubject;
    }

    @Override
    public boolean isTabScreenShown() {
        return this.tabScreenShown;
    }

    @Override
    public Observable<TestStatus> observeTestStatus() {
        return this.testStatusSubject;
    }

    /**
     * Loads results from the server. selectFirst makes the first entry the shown status and the
     * last test date.
     */
    @Override
    public void loadTestResults(boolean selectFirst) {
        ApiClient.fetchInrResults().subscribe(new SingleObserver<Response<List<ResultModel>>>() {
            @Override
            public void onSubscribe(Disposable disposable) {
                HomeModel.this.disposables.add(disposable);
            }

            @Override
            public void onSuccess(Response<List<ResultModel>> response) {
                int statusCode = response.code();

                if (statusCode == HttpURLConnection.HTTP_OK) {
                    // A 200 with no body neither publishes anything nor marks results as fetched.
                    if (response.body() == null) return;
                    HomeModel.this.handleTestResults(selectFirst, response.body());
                } else if (statusCode != HttpURLConnection.HTTP_BAD_METHOD || HomeModel.this.resultsFetched) {
                    HomeModel.this.errorSubject.onNext(InstanceHolder.instance);
                    return;
                }

                HomeModel.this.resultsFetched = true;
            }

            @Override
            public void onError(Throwable throwable) {
                HomeModel.this.networkErrorSubject.onNext(InstanceHolder.instance);
            }
        });
    }

    @Override
    public PublishSubject<InstanceHolder> observeBackInMore() {
        return this.backInMoreSubject;
    }

    /**
     * Starts a read from the paired meter and does nothing with no paired address. A CoaguChek
     * Vantus also needs the stored meter key, which is set as the decryption key first.
     */
    @Override
    @SuppressLint("CheckResult")
    public void readMeter() {
        if (settings.getPairedMeterMacAddress() == null) return;

        // getInrMeter must be set once an address is paired, since equals is called on its result.
        if (settings.getInrMeter().equals(MeterModel.BRIRIRA_VANTUS)
                && settings.getMeterKey() == null) {
            return;
        }

        if (settings.getInrMeter().equals(MeterModel.BRIRIRA_VANTUS)) {
            // The key is set globally on Decrypter before the scan starts, so onReadingData later
            // decrypts with it.
            Decrypter.setKey(settings.getMeterKey());
        }

        if (settings.getInrMeter().equals(MeterModel.COAG_SENSE_PT_2_INR)) {
            // A fresh list for each read; onPt2ReadComplete fills it.
            this.readings = new ArrayList<>();

            Log.d("blelistener", "start read PT2? "+ (readInProgress==false));

            // Only one read runs at a time. readInProgress is cleared by onPt2ReadComplete or
            // onDeviceTimeout.
            if (readInProgress) return;
            readInProgress = true;

            // If the read has not completed within 30 seconds, onDeviceTimeout reports
            // DEVICE_NOT_DISCOVERED. onPt2ReadComplete disposes this timer.
            Disposable timeout = Observable.timer(30L, TimeUnit.SECONDS)
                    .subscribe(this::onDeviceTimeout);

            // Re-read the last 15 records before the stored index
            ReadingService.getInstance().readRecords(
                    settings.getPairedMeterMacAddress(),
                    settings.getCoagIndex() - 15,
                    readings -> onPt2ReadComplete(timeout, readings));

            return;
        }

        // The listener is registered before scanning starts. Only the paired address is connected;
        // other devices are ignored.
        this.scanner.setScanListener(new DeviceScanner.ScanListener() {
            @Override
            public void onScanFinished(boolean foundAny) {
                // Other meters found in the scan do not count: only the paired one does.
                if (!deviceFound) {
                    Log.e(TAG, "Device not discovered");
                    bluetoothErrorSubject.onNext(BluetoothError.DEVICE_NOT_DISCOVERED);
                }
            }

            @Override
            public void onDeviceFound(CoaguChekDevice device) {
                if (device.getAddress().equals(settings.getPairedMeterMacAddress())) {
                    deviceFound = true;
                    // stopScan also removes the period timer, so onScanFinished does not fire for
                    // this scan once the paired meter is found.
                    scanner.stopScan();
                    connectMeter(device.getAddress());
                }
            }
        });

        // Reset before each scan, so onScanFinished reports DEVICE_NOT_DISCOVERED only when this
        // scan matched nothing.
        this.deviceFound = false;
        this.scanner.startScan();
    }

    @Override
    public Contact getContact() {
        return settings.getContact();
    }

    @Override
    public Observable<List<Question>> observeQuestions() {
            // Emits one list, read from a JSON string resource, and no completion. The brand name
            // is replaced case-insensitively, and every '#' is replaced by the phone number.
            return new Observable<List<Question>>() {
                @Override
                protected void subscribeActual(Observer<? super List<Question>> observer) {
                    // Disposables.empty means disposing stops nothing; the list is emitted
                    // synchronously during subscribe anyway.
                    observer.onSubscribe(Disposables.empty());
                    Context context = mdInrApplication.getInstance();
                    // Both replacements go through String.replaceAll, so a '$' or '\' in the app
                    // name or phone number is read as replacement syntax.
                    String text = context.getResources().getString(R.string.faq_questions)
                            .replaceAll(
                                    mdInrApplication.isMdInrBrand() ? "(?i)mdINR" : "(?i)RCS",
                                    mdInrApplication.getAppName())
                            .replaceAll("#", settings.getCustomerPhoneNumber());
                    // Parsing runs on every subscription, so each subscriber rereads the resource
                    // and gets its own list.
                    observer.onNext(new Gson()
                            .fromJson(text, Questions.class)
                            .getPlist()
                            .getArray()
                            .getQuestions());
                }
            };
    }

    @Override
    public void setMeterKey(String key) {
        settings.setMeterKey(key);
    }

    @Override
    public void clearHeader() {
        settings.clearHeader();
    }

    @Override
    public String getMeterKey() {
        return settings.getMeterKey();
    }

    @Override
    public MeterModel getInrMeter() {
        return settings.getInrMeter();
    }

    @Override
    public int getTotalMessageCount() {
        return cache.getTotalCount();
    }

    @Override
    public String getHeader() {
        return settings.getHeader();
    }

    @Override
    public List<Message> getUnreadMustReadMessages() {
        return cache.getUnreadMessages();
    }

    /**
     * True only when Bluetooth is on and the paired address is among the bonded devices. When the
     * bond is gone, the pairing is cleared and the stored index is set to 16. With Bluetooth off,
     * nothing is cleared.
     */
    @Override
    public boolean isMeterBonded() {
        if (!BluetoothAdapter.getDefaultAdapter().isEnabled()) {
            Log.e(TAG, "Unable to check bond : bluetooth disabled");
            return false;
        }

        for (BluetoothDevice device : BluetoothAdapter.getDefaultAdapter().getBondedDevices()) {
            // The paired address must be non-null here, since equals is called on it.
            if (settings.getPairedMeterMacAddress().equals(device.getAddress())) {
                return true;
            }
        }

        // Clearing the address also makes isBleMeterPaired false and makes updateBleService return
        // early.
        settings.setPairedMeterMacAddress(null);
        settings.setMeterKey(null);
        settings.setCoagIndex(UserData.DEFAULT_COAG_INDEX);

        return false;
    }

    @Override
    public void setUserHeaderForFingerprint(String header) {
        settings.setUserHeaderForFingerprint(header);
    }

    @Override
    public Observable<WeeklyHistory> observeHistory() {
        return this.historySubject;
    }

    @Override
    public String getInboxContinuationToken() {
        return cache.getContinuationToken();
    }

    @Override
    public Observable<BluetoothError> observeBluetoothErrors() {
        return this.bluetoothErrorSubject;
    }

    @Override
    public String getOrganizationName() {
        return settings.getOrganizationName();
    }

    /**
     * Submits a result. The submit-result stream receives the HTTP code, or -300 or -200300 when
     * the server reports a duplicate in the error body or the response text, or -1 when the
     * request fails without a response.
     */
    @Override
    public void submitResult(InrResult result, boolean ble) {
        // The patient id is written into the caller's result object before sending.
        result.patientId = settings.getPatientId();
        ApiClient.sendInrResult(result, ble).subscribe(new SingleObserver<Response<InrResult>>() {
            @Override
            public void onSubscribe(Disposable disposable) {
                HomeModel.this.disposables.add(disposable);
            }

            @Override
            public void onSuccess(Response<InrResult> response) {
                String body = "";
                int code = response.code();
                Log.d("blelis", "error code:: "+code);
                // A successful response has no error body. The exception is swallowed and body
                // stays empty.
                try {
                    body = response.errorBody().string();
                    Log.d("blelis", "error body:: "+body);
                } catch (Exception e) {
                }
                // Map server-side duplicate errors to their own result codes
                if (body.contains(String.valueOf(-300)) || response.toString()
                        .contains("Duplicate INR result")) {

                    code = -300;
                } else if (body.contains(String.valueOf(-200300)) || response.toString()
                        .contains("A result has already been submitted for this day and INR value")) {
                    code = -200300;
                }
                // The local last result is replaced only on 201 and only when the submitted date
                // is newer, so an older submission never overwrites it. The self-test screen then
                // reloads.
                if (code == HttpURLConnection.HTTP_CREATED &&
                        HomeModel.this.settings.getLastTestDate().compareTo(DateTime.parse(result.testDateUtc)) < 0) {
                    HomeModel.this.settings.setLastTestDate(DateTime.parse(result.testDateUtc));
                    HomeModel.this.settings.setLastTestResult(result.inrResultValue);
                    // prepareScreen disposes the container holding this request and every other
                    // in-flight request of the screen. The emission below still runs, since this
                    // callback is already executing.
                    HomeModel.this.prepareScreen(HomeTab.SELF_TEST);
                }
                HomeModel.this.submitResultSubject.onNext(code);
            }

            @Override
            public void onError(Throwable throwable) {
                Log.e(InrPresenter.class.getSimpleName(), String.valueOf(throwable.getMessage()));
                // No response at all: -1, which the view reads as a failed submission.
                HomeModel.this.submitResultSubject.onNext(-1);
            }
        });
    }

    /**
     * Restarts Bluetooth. It flips the adapter and marks the toggle, so onBluetoothStateChanged
     * brings it back on and starts a read.
     */
    @Override
    public void restartBluetooth() {
        this.bluetoothToggled = true;

        if (BluetoothAdapter.getDefaultAdapter().isEnabled()) {
            BluetoothAdapter.getDefaultAdapter().disable();
        } else {
            BluetoothAdapter.getDefaultAdapter().enable();
        }
    }

    /**
     * Loads insurances. The loading stream is true while the request runs and false after either
     * outcome.
     */
    @Override
    public void loadInsurances() {
        ApiClient.fetchInsurances().subscribe(new SingleObserver<Response<List<Insurance>>>() {
            @Override
            public void onSubscribe(Disposable disposable) {
                HomeModel.this.loadingSubject.onNext(true);
                HomeModel.this.disposables.add(disposable);
            }

            @Override
            public void onSuccess(Response<List<Insurance>> response) {
                // isSuccessful accepts any 2xx code, while the other requests here check for
                // exactly 200 or 201.
                if (response.isSuccessful() && response.body() != null) {
                    HomeModel.this.insurancesSubject.onNext(response.body());
                } else {
                    HomeModel.this.errorSubject.onNext(InstanceHolder.instance);
                }
                HomeModel.this.loadingSubject.onNext(false);
            }

            @Override
            public void onError(Throwable throwable) {
                HomeModel.this.networkErrorSubject.onNext(InstanceHolder.instance);
                HomeModel.this.loadingSubject.onNext(false);
            }
        });
    }

    /**
     * Runs once, on first use. The reminder takes the given hour, the rounded minutes and the day,
     * and reminders are switched on.
     */
    @Override
    public void setFirstUseReminder(DateTime time) {
        if (settings.isFirstAppUse()) {
            settings.setFirstAppUse(false);
            settings.setReminderHours(time.getHourOfDay());
            settings.setMinutes(DateUtils.roundMinutes(time.getMinuteOfHour()));
            // Joda Monday 1 becomes 2 and Sunday 7 becomes 1, matching Calendar.MONDAY and
            // Calendar.SUNDAY as used in nextTestTime.
            settings.setReminderDay((time.getDayOfWeek() + 1) % 7);
            settings.setReminderState(true);

            // Scheduled from the values just stored, so the alarm and the stored reminder settings
            // agree.
            NotificationScheduler.setRepeatAlarm(
                    mdInrApplication.getInstance(),
                    settings.getReminderHours(),
                    settings.getReminderMinutes(),
                    settings.getReminderDay());
        }
    }

    @Override
    public Observable<List<Message>> observeNotes() {
        return this.notesSubject;
    }

    @Override
    public boolean isRegistered() {
        return settings.isRegistered();
    }

    @Override
    public Observable<InstanceHolder> observeBluetoothEnabled() {
        return this.bluetoothEnabledSubject;
    }

    @Override
    public Observable<InstanceHolder> observeOrdersRequested() {
        return this.ordersRequestedSubject;
    }

    @Override
    public List<Message> getAllMessages() {
        return cache.getAllMessages();
    }

    @Override
    public boolean isSupplyOrderAllowed() {
        return settings.isSupplyOrderAllowed();
    }

    @Override
    public MeterModel getMeterModel() {
        return settings.getInrMeter();
    }

    @Override
    public HomeTab getCurrentScreen() {
        return currentScreen;
    }

    @Override
    public Observable<Order> observeOrder() {
        return orderSubject;
    }

    @Override
    public void setForceNeeded(boolean forceNeeded) {
        this.forceNeededSubject.onNext(forceNeeded);
    }

    @Override
    public PublishSubject<Integer> observeMustReadCount() {
        return this.mustReadCountSubject;
    }

    /**
     * Loads the supply reorder status. A null status is ignored, and any failure emits the
     * reorder-error event.
     */
    @Override
    public void loadSupplyReorderStatus() {
        ApiClient.fetchSupplyReorderStatus()
                .toObservable()
                .subscribe(new Observer<SupplyReorderStatus>() {
                    @Override
                    public void onComplete() {
                    }

                    @Override
                    public void onSubscribe(Disposable disposable) {
                        HomeModel.this.disposables.add(disposable);
                    }

                    @Override
                    public void onNext(SupplyReorderStatus status) {
                        if (status != null) {
                            HomeModel.this.reorderSubject.onNext(status);
                        }
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        HomeModel.this.reorderErrorSubject.onNext(InstanceHolder.instance);
                    }
                });
    }

    @Override
    public Observable<InstanceHolder> observeFirstHistorySelection() {
        return this.firstHistorySelectionSubject;
    }

    @Override
    public PublishSubject<Integer> observeTestStatusCode() {
        return this.testStatusCodeSubject;
    }

    @Override
    public void clearMustReadMessages() {
        cache.clearMustReadMessages();
    }

    @Override
    public boolean isLastInboxPage() {
        return cache.isLastPage();
    }

    @Override
    @SuppressLint("CheckResult")
    public void startObserving() {
        super.startObserving();
        mdInrApplication.isFirstInstall();
        // Values from getBluetoothState are handled as Bluetooth adapter states.
        mdInrApplication.getBluetoothState()
                .subscribe(state -> onBluetoothStateChanged(state));
        // Runs on every startObserving but acts only once, because of its stored flag.
        applyStartupSettings();
    }
}
