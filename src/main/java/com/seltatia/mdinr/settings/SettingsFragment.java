/*
 * attachView subscribes to every input the view emits and to the interactor's Bluetooth events.
 * Each handler reads or writes the stored settings through getInteractor and then redraws only the
 * part it affected: renderMeter and renderPairing for the meter, renderContact for the contact,
 * and render for everything. Meter selection, the contact picker and the QR scanner are opened
 * through the router. Their results return through the three SettingsViewNavigator callbacks. The
 * reminder and fingerprint handlers skip a value equal to the stored one, because the render
 * methods set those switches and the change echoes back.
 */
package com.seltatia.mdinr.settings;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;

import com.acker.simplezxing.activity.CaptureActivity;
import com.seltatia.lincare.mdinr.R;
import com.seltatia.mdinr.mdInrApplication;
import com.seltatia.mdinr.settings.reminders_utils.Contact;

import app.bluetooth.BluetoothError;
import app.inr.MeterModel;
import app.ui.base.BaseLanguageActivity;
import app.util.DateUtils;
import app.util.LogUtils;

import events.ReminderTime;

import interactors.SettingsPresenter;

import io.reactivex.android.schedulers.AndroidSchedulers;

import presenter.BasePresenter;

/**
 * The settings screen's presenter (SettingsFactory makes it as the navigator). It fills the screen
 * from the stored settings on every resume and after a language switch, stores what the user
 * changes, arms or cancels the reminder alarm and runs the meter pairing. A Vantus is asked for
 * its key once it is paired; a denied camera permission for the key's QR code unpairs it again.
 */
class SettingsFragment extends BasePresenter<SettingsContract, SettingsView, SettingsPresenter> implements SettingsContract.SettingsViewNavigator {

    /**
     * Every subscription goes through bind, and none of their Disposables are kept, which the
     * CheckResult suppression allows.
     */
    @SuppressLint("CheckResult")
    @Override
    public void attachView(SettingsContract view) {
        super.attachView(view);
        // Both resume and a restored language redraw the whole screen from storage, so nothing on
        // screen depends on state held in this presenter.
        bind(view.observeResume()).subscribe(resumed -> render(view));
        bind(view.observeLanguageRestored()).subscribe(language -> render(view));
        bind(view.observeClicks()).subscribe(id -> onClick(view, id));
        // The emitted position is ignored. scheduleReminder reads the day back from the
        // interactor.
        bind(view.observeDaySelected()).subscribe(day -> onDaySelected(view));
        bind(view.observeTimeSelected()).subscribe(time -> onTimeSelected(view, time));
        bind(view.observeReminderSwitch()).subscribe(on -> onReminderSwitched(view, on));
        bind(view.observeContact()).subscribe(contact -> onContactPicked(view, contact));
        bind(view.observeFingerprintSwitch()).subscribe(this::onFingerprintSwitched);
        // Switches whose only effect is a stored value write straight to the interactor, with no
        // redraw.
        bind(view.observeBluetoothSwitch()).subscribe(on -> getInteractor().setBleAutoEnabled(on));
        bind(view.observeCameraAutoScanSwitch()).subscribe(on -> getInteractor().setAutoCameraScan(on));
        // Only a confirmed switch arrives here; the activity is then shown again in that language.
        bind(view.observeLanguageChange()).subscribe(language -> ((BaseLanguageActivity) view).changeLanguage(language));
        bind(view.observeScanKeyClicks()).subscribe(scan -> onScanKeyClicked(view));
        // The key is stored exactly as emitted, with no length check at this point.
        bind(view.observeMeterKey()).subscribe(key -> getInteractor().setMeterKey(key));
        // The Yes from the turn-on dialog goes straight to the scan. onPairClicked has already
        // passed the permission checks before offering that dialog.
        bind(view.observeBluetoothTurnOn()).subscribe(turnOn -> startPairing(view));
        // Pairing reports from Bluetooth threads; the view is changed on the main thread.
        bind(getInteractor().getBluetoothErrors())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(event -> onBluetoothEvent(view, event));
    }

    /**
     * The contact picker's result.
     */
    @Override
    public void onContactPickResult(Intent intent) {
        withView(view -> view.readPickedContact(intent));
    }

    /**
     * The QR code scanner's result: its text fills the key dialog, which saves it only at 32
     * characters. A cancelled scan returns no intent.
     */
    @Override
    public void onBarcodeScanResult(Intent intent) {
        if (intent != null) {
            // A missing extra gives a null key, which is passed to the dialog unchanged.
            String key = intent.getStringExtra(CaptureActivity.EXTRA_SCAN_RESULT);
            withView(view -> view.showKeyDialog(key));
        }
    }

    /**
     * Back from the meter selection.
     */
    @Override
    public void onMeterSelectionResult() {
        // Redraws only the meter field and the pairing controls, since choosing a meter changes
        // nothing else on screen.
        withView(this::renderMeter);
    }

    private void render(SettingsContract view) {
        SettingsPresenter settings = getInteractor();
        view.showLanguage(mdInrApplication.getLanguage());
        renderMeter(view);
        // Each setSwitchChecked here can echo back through its switch Observable. The handlers
        // then find the stored value unchanged and do nothing.
        view.setSwitchChecked(R.id.sw_reminder, settings.isReminderState());
        view.setReminderDay(settings.getReminderDay());
        // Hours and minutes are stored separately and joined only for display.
        view.updateSettingField(R.id.select_time, DateUtils.formatMinutesAs12Hour(settings.getReminderHours(), settings.getReminderMinutes()));
        renderContact(view);
        // Hidden on devices without a camera. The stored state is still applied, so the switch is
        // correct if it is shown later.
        view.setViewVisible(R.id.sw_camera_auto_scan, mdInrApplication.hasCamera());
        view.setSwitchChecked(R.id.sw_camera_auto_scan, settings.isAutoCameraScan());
        view.setFingerprintVisible(settings.isFingerprintAvailable());
        view.setSwitchChecked(R.id.sw_fingerprint, settings.isFingerprintEnabled());
        // The log buttons are made visible on every render, whatever the settings hold.
        view.setViewVisible(R.id.group_logcat_buttons, true);
    }

    private void renderMeter(SettingsContract view) {
        MeterModel meter = getInteractor().getInrMeter();
        // Shows the stored meter's name resource, or the select-meter prompt when no meter is
        // stored. The cancel button below is shown only in the first case.
        view.updateSettingField(R.id.select_meter, view.getActivity().getString(meter != null ? meter.nameRes : R.string.settings_select_meter));
        view.setViewVisible(R.id.cancel_meter, meter != null);
        renderPairing(view);
    }

    /**
     * "Pair meter" is in the button colour while a chosen Bluetooth meter waits to be paired; a
     * paired meter shows the cancel button and the automatic Bluetooth reading switch.
     */
    private void renderPairing(SettingsContract view) {
        boolean paired = getInteractor().isMeterPaired();
        MeterModel meter = getInteractor().getInrMeter();
        // For example, a stored Bluetooth meter that is not yet paired enables the button. A
        // paired meter, a meter with supportsBle false, or no meter at all leaves it disabled.
        view.setViewEnabled(R.id.bluetooth_pair_meter, meter != null && meter.supportsBle && !paired);
        view.setViewVisible(R.id.bluetooth_cancel_pair, paired);
        view.setViewVisible(R.id.sw_bluetooth, paired);
        // The switch state is set even while the switch is hidden, so it is already correct when
        // pairing makes it visible.
        view.setSwitchChecked(R.id.sw_bluetooth, getInteractor().isBleAutoEnabled());
    }

    private void renderContact(SettingsContract view) {
        Contact contact = getInteractor().getContact();
        // Needs both the added flag and a stored contact. A flag left true with a null contact
        // shows the pick prompt and hides cancel.
        boolean added = getInteractor().isContactAdded() && contact != null;
        view.updateSettingField(R.id.notify_pick_contact, added ? contact.getName() : view.getActivity().getString(R.string.label_pick_contact));
        view.setViewVisible(R.id.notify_cancel, added);
    }

    private void onClick(SettingsContract view, int id) {
        switch (id) {
            case R.id.tv_left_button:
                getRouter().release();
                break;
            case R.id.select_meter:
                getRouter().openMeterSelection(false);
                break;
            case R.id.cancel_meter:
                // Unpairs first when the meter is paired, then forgets the meter in either case,
                // so the pairing goes before the meter it belongs to.
                if (getInteractor().isMeterPaired()) {
                    getInteractor().unpair();
                }
                getInteractor().clearInrMeter();
                // Also redraws the pairing controls, hiding the cancel-pair button and the
                // Bluetooth switch now that no meter is stored.
                renderMeter(view);
                break;
            case R.id.bluetooth_pair_meter:
                onPairClicked(view);
                break;
            case R.id.bluetooth_cancel_pair:
                // No redraw happens here. Any event the interactor reports in return reaches
                // onBluetoothEvent, which calls renderPairing.
                getInteractor().unpair();
                break;
            case R.id.select_time:
                // The picker opens at the stored time. The chosen time comes back through
                // observeTimeSelected.
                view.showTimePicker(getInteractor().getReminderHours(), getInteractor().getReminderMinutes());
                break;
            case R.id.notify_pick_contact:
                view.pickContact();
                break;
            case R.id.notify_cancel:
                // Both values are cleared, so that renderContact shows the pick prompt and hides
                // the cancel button.
                getInteractor().setContact(null);
                getInteractor().setContactAdded(false);
                renderContact(view);
                break;
            case R.id.send_logcat_button:
                // To the support e-mail. Without a log file there is no intent.
                Intent emailIntent = LogUtils.createEmailIntent(mdInrApplication.getCustomerSupportEmail());
                if (emailIntent != null) {
                    view.dispatchIntent(emailIntent);
                } else {
                    // A literal text rather than a string resource, so it is shown untranslated in
                    // every language.
                    view.showToast("No log file to send");
                }
                break;
            case R.id.save_logcat_button:
                // When the check fails, nothing is saved on this click, and the user has to tap
                // again.
                if (view.hasStoragePermission()) {
                    LogUtils.saveLogsToDownloads(4000);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Without a meter the meter selection opens first; a meter without Bluetooth is not paired.
     * The permission checks request what is missing; a granted Bluetooth request repeats this
     * click, a location grant waits for the next one.
     */
    private void onPairClicked(SettingsContract view) {
        MeterModel meter = getInteractor().getInrMeter();
        if (meter == null) {
            // With no meter stored, pairing waits until a meter has been selected.
            getRouter().openMeterSelection(true);
            return;
        }
        if (!meter.supportsBle) {
            return;
        }
        if (getInteractor().isMeterPaired()) {
            // A paired Vantus can be given its key again.
            if (meter == MeterModel.BRIRIRA_VANTUS) {
                view.showBluetoothDialog();
            }
            return;
        }
        // The check short-circuits: while Bluetooth permissions are missing, the location check
        // does not run on this click, so location is only checked, and requested, once Bluetooth
        // has been granted.
        if (!view.hasBluetoothPermissions() || !view.hasLocationPermission()) {
            return;
        }
        if (!BluetoothAdapter.getDefaultAdapter().isEnabled()) {
            // Its Yes comes back on observeBluetoothTurnOn; the interactor turns Bluetooth on first.
            view.showTurnOnBluetoothDialog();
            return;
        }
        // Reached only with a Bluetooth meter that is not paired, with both permissions granted,
        // and with the adapter on.
        startPairing(view);
    }

    private void startPairing(SettingsContract view) {
        // The progress indicator stays until the next Bluetooth event, which hides it whatever
        // kind of event it is.
        view.setViewVisible(R.id.bluetooth_pair_progress, true);
        getInteractor().startScan();
    }

    private void onBluetoothEvent(SettingsContract view, BluetoothError event) {
        // Every event ends the progress started by startPairing and refreshes the pairing controls
        // from storage, whether the pairing succeeded or failed.
        view.setViewVisible(R.id.bluetooth_pair_progress, false);
        renderPairing(view);
        // Only a DEVICE_PAIRED event for the Vantus leads to the key dialog. The view still
        // receives the event afterwards, to report it.
        if (event == BluetoothError.DEVICE_PAIRED && getInteractor().getInrMeter() == MeterModel.BRIRIRA_VANTUS) {
            view.showBluetoothDialog();
        }
        view.handleEvent(event);
    }

    /**
     * From the pairing dialog's "Scan QR code", or from a granted camera request.
     */
    private void onScanKeyClicked(SettingsContract view) {
        // The scanner opens only when the camera permission has been granted. Otherwise nothing
        // happens on this call.
        if (view.hasCameraPermission()) {
            getRouter().openBarcodeScanner();
        }
    }

    /**
     * The activity has stored the day already.
     */
    private void onDaySelected(SettingsContract view) {
        // The alarm is rescheduled only while the reminder is on. Otherwise the stored day waits
        // until the switch is turned on.
        if (getInteractor().isReminderState()) {
            scheduleReminder(view);
        }
    }

    private void onTimeSelected(SettingsContract view, ReminderTime time) {
        // Stored before scheduling, because scheduleReminder reads the hours and minutes back from
        // the interactor rather than from the time argument.
        getInteractor().setReminderHours(time.getHour());
        getInteractor().setMinutes(time.getMinute());
        view.updateSettingField(R.id.select_time, DateUtils.formatMinutesAs12Hour(time.getHour(), time.getMinute()));
        if (getInteractor().isReminderState()) {
            scheduleReminder(view);
        }
    }

    /**
     * Also called when render checks the switch, which changes nothing then.
     */
    private void onReminderSwitched(SettingsContract view, boolean on) {
        // An equal value is render's echo and is dropped, so the alarm is not re-armed on every
        // resume.
        if (on == getInteractor().isReminderState()) {
            return;
        }
        getInteractor().setReminderState(on);
        if (on) {
            scheduleReminder(view);
        } else {
            // Turning the reminder off cancels the alarm but keeps the stored day and time for the
            // next switch-on.
            view.cancelReminderAlarm();
        }
    }

    /**
     * The day is the stored one, as the days_of_week spinner numbers it (Saturday 0, Sunday 1 ...
     * Friday 6), which setRepeatAlarm reads as Calendar.DAY_OF_WEEK.
     */
    private void scheduleReminder(SettingsContract view) {
        // For example, a stored time of 7:30 with day 1 asks for an alarm at 7:30 every Sunday.
        view.setReminderAlarm(getInteractor().getReminderHours(), getInteractor().getReminderMinutes(), getInteractor().getReminderDay());
    }

    private void onContactPicked(SettingsContract view, Contact contact) {
        // Stored with the added flag set, which renderContact needs together with a non-null
        // contact.
        getInteractor().setContact(contact);
        getInteractor().setContactAdded(true);
        renderContact(view);
    }

    /**
     * Fingerprint sign-in reuses the Authorization header of this session, which
     * LoginHeaders.parseRequestHeader reads back. Also called when render checks the switch.
     */
    private void onFingerprintSwitched(boolean on) {
        if (on == getInteractor().isFingerprintEnabled()) {
            return;
        }
        if (on) {
            // The header is stored before the flag is set. Switching off only clears the flag and
            // leaves the stored header in place.
            getInteractor().setUserHeaderForFingerprint(getInteractor().getHeader());
        }
        getInteractor().setFingerprintEnabled(on);
    }
}
