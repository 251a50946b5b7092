/*
 * Connects the self-test view to the home interactor and router. The creation-time subscriptions
 * in subscribeData take meter counts, decrypted readings, Bluetooth errors, submit codes and
 * Bluetooth state. The per-view subscriptions in bindView take the view's button and dialog events
 * and end at detach. enterResults is re-entered from several events, such as key entered,
 * Bluetooth on and try again, and walks its checks from the top each time. readings, position and
 * submitted hold the offering state from one read to the next.
 */
package selftest;

import android.bluetooth.BluetoothAdapter;
import android.content.Intent;

import com.acker.simplezxing.activity.CaptureActivity;
import com.seltatia.lincare.mdinr.R;
import com.seltatia.mdinr.data.data_model.InrResult;
import com.seltatia.mdinr.mdInrApplication;
import com.seltatia.mdinr.utils.bluetooth_utils.Decrypter;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.bluetooth.BluetoothError;
import app.bluetooth.Sign;
import app.history.InrHistoryResult;
import app.history.WeeklyHistory;
import app.home.HomeTab;
import app.inr.MeterModel;
import app.inr.TestStatus;
import app.util.DateUtils;
import app.util.KeyboardHelper;
import app.view.MainView;
import app.view.SettingsPresenter;
import app.view.SettingsView;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;

import presenter.BasePresenter;

/**
 * Presenter of the self-test tab. It shows the last result and the test status of the home model,
 * and decides where "enter test results" leads: a Bluetooth read of the paired meter with its
 * dialogs, the camera scan, or the manual form. Readings read from the meter are offered one by
 * one, oldest first, and each one accepted is submitted.
 */
public class SelfTestScreen extends BasePresenter<SettingsView, SettingsPresenter, MainView> implements SettingsView.SettingsViewContract {

    /**
     * AcquisitionMethodId of a result read from the meter over Bluetooth; 1 is a typed value and 2
     * a camera scan.
     */
    private static final int ACQUIRED_BY_BLUETOOTH = 3;

    /**
     * Replaced, not appended to, by each decrypted list; empty until the first read.
     */
    private List<Decrypter.InrReading> readings = new ArrayList<>();
    /**
     * Index in readings of the reading offered now.
     */
    private int position;
    /**
     * Whether a reading of the current list reached the server.
     */
    private boolean submitted;

    @Override
    public Observable<TestStatus> observeTestStatus() {
        return getModel().observeTestStatus();
    }

    @Override
    public Observable<WeeklyHistory> observeHistory() {
        return getModel().observeHistory();
    }

    @Override
    public Observable<String> observeLastResultDate() {
        // Each last result the model emits is mapped to its formatted date text.
        return getModel().observeLastResult().map(result -> DateUtils.formatDateMdy(result.getDate()));
    }

    @Override
    public Observable<String> observeLastResultValue() {
        return getModel().observeLastResult().map(InrHistoryResult::getValue);
    }

    /**
     * Takes the result of the QR code scanner: the key it read fills the key dialog. A cancelled
     * scan brings no key.
     */
    @Override
    public void onKeyScanned(Intent intent) {
        // A null intent or a missing extra leaves key null, and no dialog is shown.
        String key = intent != null ? intent.getStringExtra(CaptureActivity.EXTRA_SCAN_RESULT) : null;
        if (key != null) {
            // runOnView defers the dialog through the component until a view is present.
            runOnView(view -> view.showKeyDialog(key));
        }
    }

    @Override
    protected void subscribeData() {
        super.subscribeData();
        // The meter reports from Bluetooth and timer threads; the view is changed on the main thread.
        getModel().observeCount().observeOn(AndroidSchedulers.mainThread()).subscribe(this::onReadingsCounted);
        getModel().observeDecrypted().observeOn(AndroidSchedulers.mainThread()).subscribe(this::onReadingsRead);
        getModel().observeBluetoothErrors().observeOn(AndroidSchedulers.mainThread()).subscribe(this::onBluetoothError);
        // Submit codes and the Bluetooth-enabled event are not moved to the main thread here;
        // their view work goes through runOnView.
        getModel().observeSubmitResult().subscribe(this::onSubmitted);
        // The event's value is ignored; Bluetooth is treated as on and the read resumes.
        getModel().observeBluetoothEnabled().subscribe(event -> runOnView(this::onBluetoothTurnedOn));
        // Keeps the view's Bluetooth flag in step with the adapter.
        mdInrApplication.getBluetoothState()
                .subscribe(state -> runOnView(view -> view.observeBluetoothEnabled().onNext(state == BluetoothAdapter.STATE_ON)));
    }

    @Override
    public void bindView(SettingsView view) {
        super.bindView(view);
        // Each view event is bound, so these subscriptions end at detach and are made again for
        // each view that is given.
        bind(view.observeEnterResults()).subscribe(event -> enterResults(view));
        bind(view.observeScanCancel()).subscribe(event -> getModel().stopMeterRead());
        bind(view.observeEnterManually()).subscribe(event -> enterManually());
        bind(view.observeTurnBluetoothOn()).subscribe(event -> getModel().enableBluetooth());
        bind(view.observeSelectMeter()).subscribe(event -> getRouter().openSettings(HomeTab.SELF_TEST));
        bind(view.observeKeyEntered()).subscribe(key -> onKeyEntered(view, key));
        bind(view.observeScanKey()).subscribe(event -> scanKey(view));
        bind(view.observeErrorOption()).subscribe(sign -> onErrorOption(view, sign));
        bind(view.observeStartReadings()).subscribe(event -> showReading(view));
        // A first submit keeps alerts enforced; only a same-day confirmation resubmits without
        // them.
        bind(view.observeSubmitReading()).subscribe(event -> submitReading(view, true));
        // Skip and next both advance the offering without submitting.
        bind(view.observeSkipReading()).subscribe(event -> nextReading(view));
        bind(view.observeNextReading()).subscribe(event -> nextReading(view));
        bind(view.observeNotifyContact()).subscribe(event -> notifyContact(view));
        bind(view.observeSameDateAnswer()).subscribe(confirmed -> onSameDateAnswered(view, confirmed));
        bind(view.observeFingerprintAnswer()).subscribe(this::onFingerprintAnswered);

        // Fingerprint sign-in is offered until the patient answers once.
        if (getModel().isFingerprintAvailable() && getModel().isFingerprintAskToEnable()) {
            view.askFingerprintSetup();
        }
    }

    /**
     * The path follows the chosen meter: none asks for one; a meter without Bluetooth opens the
     * camera scan when auto scan is on and the phone has a camera, else the manual form; a
     * Bluetooth meter needs its pairing, for the Vantus its key, the location permission,
     * Bluetooth on and, for the CoaguChek type, the bond before the read starts.
     */
    private void enterResults(SettingsView view) {
        MeterModel meter = getModel().getInrMeter();
        // With no meter chosen, the prompt text is read from the activity's resources.
        if (meter == null) {
            view.askSelectMeter(view.getActivity().getString(R.string.settings_select_meter));
            return;
        }
        if (!meter.supportsBle) {
            // The argument is true only when auto scan is on and the device has a camera; with
            // auto scan on but no camera, false is passed, just as enterManually passes.
            getRouter().openResultEntry(mdInrApplication.getSettings().isAutoCameraScan()
                    && KeyboardHelper.hasCamera(view.getActivity()));
            return;
        }
        if (!getModel().isBleMeterPaired()) {
            view.showNotPaired();
            return;
        }
        // Only this meter model needs a stored key; once onKeyEntered stores one, the next walk
        // passes this check.
        if (meter == MeterModel.BRIRIRA_VANTUS && getModel().getMeterKey() == null) {
            view.showKeyRequiredDialog();
            return;
        }
        // When the permission is asked now, its grant emits "enter test results" again.
        if (!view.checkLocationPermission()) {
            return;
        }
        // Reads the view's Bluetooth flag, not the adapter. A flag not yet set counts as off,
        // since Boolean.TRUE.equals(null) is false.
        if (!Boolean.TRUE.equals(view.observeBluetoothEnabled().getValue())) {
            view.askTurnOnBluetooth();
            return;
        }
        // The CoaguChek-type meter sends its records only over a bond; the check also clears the
        // pairing when the phone no longer holds it.
        if (meter != MeterModel.COAG_SENSE_PT_2_INR && !getModel().isMeterBonded()) {
            view.showNotPaired();
            return;
        }
        // The scan dialog stays up until a count, a decrypted list or a Bluetooth error hides it.
        view.setScanDialogShown(true);
        getModel().readMeter();
    }

    /**
     * Bluetooth came on at the patient's request; the read goes on where it stopped.
     */
    private void onBluetoothTurnedOn(SettingsView view) {
        // The flag is set before re-entry, so the Bluetooth check in enterResults passes without
        // waiting for the adapter state stream.
        view.observeBluetoothEnabled().onNext(true);
        enterResults(view);
    }

    private void enterManually() {
        // Any running meter read is stopped before the manual form opens.
        getModel().stopMeterRead();
        getRouter().openResultEntry(false);
    }

    private void onKeyEntered(SettingsView view, String key) {
        // The key is stored first, so the re-entered walk finds it.
        getModel().setMeterKey(key);
        enterResults(view);
    }

    private void scanKey(SettingsView view) {
        // When the camera permission is asked now, its grant emits this again.
        if (view.hasCameraPermission()) {
            // With no else branch, a missing permission opens nothing now.
            getRouter().openBarcodeScanner();
        }
    }

    /**
     * Try again starts over, restart turns Bluetooth off and on, after which the model reads
     * again; cancel leaves it.
     */
    private void onErrorOption(SettingsView view, Sign sign) {
        // Any sign other than POSITIVE or NEUTRAL, such as cancel, does nothing.
        if (sign == Sign.POSITIVE) {
            enterResults(view);
        } else if (sign == Sign.NEUTRAL) {
            // The scan dialog is shown again before the restart, so the next count, list or error
            // hides it.
            view.setScanDialogShown(true);
            getModel().restartBluetooth();
        }
    }

    private void onReadingsCounted(Integer count) {
        runOnView(view -> {
            view.setScanDialogShown(false);
            // Only the count is shown; the readings themselves arrive through observeDecrypted.
            view.showReadingCount(count);
        });
    }

    private void onReadingsRead(List<Decrypter.InrReading> list) {
        // Copied and then sorted, so the model's list is left as it is and the readings are
        // offered in InrReading's natural order.
        readings = new ArrayList<>(list);
        Collections.sort(readings);
        // A new list restarts the offering at the first reading and clears submitted, so a success
        // in an earlier list does not trigger a reload.
        position = 0;
        submitted = false;
        runOnView(view -> {
            view.setScanDialogShown(false);
            view.showReadingCount(readings.size());
        });
    }

    private void onBluetoothError(BluetoothError error) {
        runOnView(view -> {
            view.setScanDialogShown(false);
            view.showBluetoothError(error);
        });
    }

    private void showReading(SettingsView view) {
        // Requires a non-empty list. Positions are shown one-based: with three readings, the first
        // shows as 1 of 3.
        view.showReading(readings.get(position), position + 1, readings.size());
    }

    private void submitReading(SettingsView view, boolean enforceAlerts) {
        Decrypter.InrReading reading = readings.get(position);
        InrResult result = new InrResult();
        // The value goes in as text and the date as a UTC string, with the acquisition method set
        // to Bluetooth.
        result.inrResultValue = String.valueOf(reading.getValue());
        result.testDateUtc = DateUtils.dateToUtcString(reading.getTimestamp());
        result.acquisitionMethodId = ACQUIRED_BY_BLUETOOTH;
        // Progress stays until onSubmitted hides it, whatever the code.
        view.showProgress();
        getModel().submitResult(result, enforceAlerts);
    }

    /**
     * 201 offers to tell the contact when one is set; -300 is a duplicate, -200300 a result of the
     * same day and value that may be sent again without alerts; any other code failed.
     */
    private void onSubmitted(Integer code) {
        runOnView(view -> {
            view.hideProgress();
            // code is an Integer unboxed for these comparisons; HTTP_CREATED is 201.
            if (code == HttpURLConnection.HTTP_CREATED) {
                // Only 201 sets submitted, and the reload in nextReading depends on it.
                submitted = true;
                if (getModel().isContactAdded()) {
                    view.askNotifyContact();
                } else {
                    view.showSubmitted();
                }
            } else if (code == -300) {
                // Neither this branch nor the other failure branches move position.
                view.showDuplicateWarning();
            } else if (code == -200300) {
                // Yes resubmits the same reading with enforceAlerts false; no moves to the next
                // reading.
                view.askSameDate();
            } else {
                view.showError(R.string.inr_result_submit_fail);
            }
        });
    }

    private void onSameDateAnswered(SettingsView view, Boolean confirmed) {
        // Boolean unboxes here; confirming resubmits the reading at position unchanged except that
        // alerts are not enforced.
        if (confirmed) {
            submitReading(view, false);
        } else {
            nextReading(view);
        }
    }

    private void notifyContact(SettingsView view) {
        // Contact state is read again when tapped, and then the offering moves on.
        view.notifyContact(getModel().isContactAdded(), getModel().getContact());
        nextReading(view);
    }

    /**
     * After the last reading, a list with a submitted result reloads the history, where the tab
     * points to a missed week.
     */
    private void nextReading(SettingsView view) {
        // Example: with three readings, position 2 becomes 3, which is past the end; with
        // submitted true the flag is cleared and the history reloads once.
        position++;
        if (position < readings.size()) {
            showReading(view);
        } else if (submitted) {
            submitted = false;
            // Set before loadTestResults starts, so it is in place when the reload is handled.
            mdInrApplication.getPreferences().setGapInHistoryPending(true);
            getModel().loadTestResults(false);
        }
    }

    private void onFingerprintAnswered(Boolean enable) {
        if (enable) {
            // Enabling also stores the interactor's current header for fingerprint sign-in.
            getModel().setFingerprintEnabled(true);
            getModel().setUserHeaderForFingerprint(getModel().getHeader());
        }
        // Cleared for yes and no alike, which keeps bindView from asking again.
        getModel().setFingerprintAskToEnable(false);
    }
}
