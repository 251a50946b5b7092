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
import app.history.InrResult2;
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
    public Observable<TestStatus> observeState() {
        return getModel().observeSummary();
    }

    @Override
    public Observable<WeeklyHistory> observeItems() {
        return getModel().observeResultItems();
    }

    @Override
    public Observable<String> observeTitle() {
        return getModel().observeStatus().map(result -> DateUtils.formatDateMdy(result.getDate()));
    }

    @Override
    public Observable<String> observeSubtitle() {
        return getModel().observeStatus().map(InrResult2::getValue);
    }

    /**
     * Takes the result of the QR code scanner: the key it read fills the key dialog. A cancelled
     * scan brings no key.
     */
    @Override
    public void startActivity(Intent intent) {
        String key = intent != null ? intent.getStringExtra(CaptureActivity.EXTRA_SCAN_RESULT) : null;
        if (key != null) {
            runOnView(view -> view.setPassword(key));
        }
    }

    @Override
    protected void subscribeData() {
        super.subscribeData();
        // The meter reports from Bluetooth and timer threads; the view is changed on the main thread.
        getModel().observeCount().observeOn(AndroidSchedulers.mainThread()).subscribe(this::onReadingsCounted);
        getModel().observeDecrypted().observeOn(AndroidSchedulers.mainThread()).subscribe(this::onReadingsRead);
        getModel().observeUpdates().observeOn(AndroidSchedulers.mainThread()).subscribe(this::onBluetoothError);
        getModel().observeBadge().subscribe(this::onSubmitted);
        getModel().observeLogin().subscribe(event -> runOnView(this::onBluetoothTurnedOn));
        // Keeps the view's Bluetooth flag in step with the adapter.
        mdInrApplication.getBluetoothState()
                .subscribe(state -> runOnView(view -> view.observeFlag().onNext(state == BluetoothAdapter.STATE_ON)));
    }

    @Override
    public void bindView(SettingsView view) {
        super.bindView(view);
        bind(view.observeUnlock()).subscribe(event -> enterResults(view));
        bind(view.observeLock()).subscribe(event -> getModel().onStart());
        bind(view.observeRemoveItem()).subscribe(event -> enterManually());
        bind(view.observeRemember()).subscribe(event -> getModel().hideSplash());
        bind(view.observeClear()).subscribe(event -> getRouter().onItemSelected(HomeTab.SELF_TEST));
        bind(view.observeName()).subscribe(key -> onKeyEntered(view, key));
        bind(view.observeUsername()).subscribe(event -> scanKey(view));
        bind(view.observeStatus()).subscribe(sign -> onErrorOption(view, sign));
        bind(view.observeSwitch()).subscribe(event -> showReading(view));
        bind(view.observeSelection()).subscribe(event -> submitReading(view, true));
        bind(view.observeReset()).subscribe(event -> nextReading(view));
        bind(view.observeAddItem()).subscribe(event -> nextReading(view));
        bind(view.observeLogoutAction()).subscribe(event -> notifyContact(view));
        bind(view.observeSync()).subscribe(confirmed -> onSameDateAnswered(view, confirmed));
        bind(view.observeToggle()).subscribe(this::onFingerprintAnswered);

        // Fingerprint sign-in is offered until the patient answers once.
        if (getModel().isEmpty() && getModel().isConnected()) {
            view.onSaveSettings();
        }
    }

    /**
     * The path follows the chosen meter: none asks for one; a meter without Bluetooth opens the
     * camera scan when auto scan is on and the phone has a camera, else the manual form; a
     * Bluetooth meter needs its pairing, for the Vantus its key, the location permission,
     * Bluetooth on and, for the CoaguChek type, the bond before the read starts.
     */
    private void enterResults(SettingsView view) {
        MeterModel meter = getModel().getSettings();
        if (meter == null) {
            view.setDisplayName(view.getActivity().getString(R.string.settings_select_meter));
            return;
        }
        if (!meter.supportsBle) {
            getRouter().setLoading(mdInrApplication.getSettings().isAutoCameraScan()
                    && KeyboardHelper.hasCamera(view.getActivity()));
            return;
        }
        if (!getModel().isOffline()) {
            view.onSettingsChanged();
            return;
        }
        if (meter == MeterModel.BRIRIRA_VANTUS && getModel().getSubtitle() == null) {
            view.showKeyRequiredDialog();
            return;
        }
        // When the permission is asked now, its grant emits "enter test results" again.
        if (!view.checkLocationPermission()) {
            return;
        }
        if (!Boolean.TRUE.equals(view.observeFlag().getValue())) {
            view.onPrepare();
            return;
        }
        // The CoaguChek-type meter sends its records only over a bond; the check also clears the
        // pairing when the phone no longer holds it.
        if (meter != MeterModel.COAG_SENSE_PT_2_INR && !getModel().isPremium()) {
            view.onSettingsChanged();
            return;
        }
        view.setAlarm(true);
        getModel().showWelcome();
    }

    /**
     * Bluetooth came on at the patient's request; the read goes on where it stopped.
     */
    private void onBluetoothTurnedOn(SettingsView view) {
        view.observeFlag().onNext(true);
        enterResults(view);
    }

    private void enterManually() {
        getModel().onStart();
        getRouter().setLoading(false);
    }

    private void onKeyEntered(SettingsView view, String key) {
        getModel().setTitle(key);
        enterResults(view);
    }

    private void scanKey(SettingsView view) {
        // When the camera permission is asked now, its grant emits this again.
        if (view.isAllowed()) {
            getRouter().onLoad();
        }
    }

    /**
     * Try again starts over, restart turns Bluetooth off and on, after which the model reads
     * again; cancel leaves it.
     */
    private void onErrorOption(SettingsView view, Sign sign) {
        if (sign == Sign.POSITIVE) {
            enterResults(view);
        } else if (sign == Sign.NEUTRAL) {
            view.setAlarm(true);
            getModel().onStop();
        }
    }

    private void onReadingsCounted(Integer count) {
        runOnView(view -> {
            view.setAlarm(false);
            view.setTimeout(count);
        });
    }

    private void onReadingsRead(List<Decrypter.InrReading> list) {
        readings = new ArrayList<>(list);
        Collections.sort(readings);
        position = 0;
        submitted = false;
        runOnView(view -> {
            view.setAlarm(false);
            view.setTimeout(readings.size());
        });
    }

    private void onBluetoothError(BluetoothError error) {
        runOnView(view -> {
            view.setAlarm(false);
            view.applyFilter(error);
        });
    }

    private void showReading(SettingsView view) {
        view.decryptItem(readings.get(position), position + 1, readings.size());
    }

    private void submitReading(SettingsView view, boolean enforceAlerts) {
        Decrypter.InrReading reading = readings.get(position);
        InrResult result = new InrResult();
        result.inrResultValue = String.valueOf(reading.getValue());
        result.testDateUtc = DateUtils.dateToUtcString(reading.getTimestamp());
        result.acquisitionMethodId = ACQUIRED_BY_BLUETOOTH;
        view.showProgress();
        getModel().showResult(result, enforceAlerts);
    }

    /**
     * 201 offers to tell the contact when one is set; -300 is a duplicate, -200300 a result of the
     * same day and value that may be sent again without alerts; any other code failed.
     */
    private void onSubmitted(Integer code) {
        runOnView(view -> {
            view.hideProgress();
            if (code == HttpURLConnection.HTTP_CREATED) {
                submitted = true;
                if (getModel().isActive()) {
                    view.onRestart();
                } else {
                    view.onBackPressed();
                }
            } else if (code == -300) {
                view.onRefreshList();
            } else if (code == -200300) {
                view.onReset();
            } else {
                view.setMode(R.string.inr_result_submit_fail);
            }
        });
    }

    private void onSameDateAnswered(SettingsView view, Boolean confirmed) {
        if (confirmed) {
            submitReading(view, false);
        } else {
            nextReading(view);
        }
    }

    private void notifyContact(SettingsView view) {
        view.setContactEnabled(getModel().isActive(), getModel().getContact());
        nextReading(view);
    }

    /**
     * After the last reading, a list with a submitted result reloads the history, where the tab
     * points to a missed week.
     */
    private void nextReading(SettingsView view) {
        position++;
        if (position < readings.size()) {
            showReading(view);
        } else if (submitted) {
            submitted = false;
            mdInrApplication.getPreferences().setGapInHistoryPending(true);
            getModel().setSearching(false);
        }
    }

    private void onFingerprintAnswered(Boolean enable) {
        if (enable) {
            getModel().setVisible(true);
            getModel().setToken(getModel().getUserId());
        }
        getModel().setLoading(false);
    }
}
