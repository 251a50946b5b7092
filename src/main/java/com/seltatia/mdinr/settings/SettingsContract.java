/*
 * The settings screen as its presenter sees it. The Observables carry user input out: switch
 * changes, clicks by view id, the picked day, time, contact and language, the scanned key, and
 * lifecycle signals. The void methods let the presenter set field text, switch state, visibility
 * and the enabled state by view id. They also show dialogs, arm or cancel the reminder alarm, and
 * check permissions. SettingsFragment subscribes to all of these Observables in attachView.
 */
package com.seltatia.mdinr.settings;

import android.content.Intent;

import app.mvp.MvpPresenter;

import views.BaseView;

import com.seltatia.mdinr.settings.reminders_utils.Contact;

import app.bluetooth.BluetoothError;
import events.ReminderTime;

import interactors.SettingsPresenter;

import language.Language;

import io.reactivex.Observable;

import app.util.InstanceHolder;

/**
 * View contract for the settings screen. Its navigator type is the nested SettingsViewNavigator,
 * not a separate top-level interface.
 */
public interface SettingsContract extends BaseView<SettingsContract.SettingsViewNavigator> {
    void dispatchIntent(Intent intent);

    void showBluetoothDialog();

    void handleEvent(BluetoothError bluetoothError);

    /**
     * SettingsFragment treats a false result from any of these checks as a reason to stop on that
     * click. According to its comment on onPairClicked, the checks also request the missing
     * permission.
     */
    boolean hasLocationPermission();

    boolean hasCameraPermission();

    boolean hasBluetoothPermissions();

    boolean hasStoragePermission();

    void readPickedContact(Intent intent);

    /**
     * The reminder and fingerprint switches also emit when the presenter sets them through
     * setSwitchChecked. The presenter drops a value that equals the stored one.
     */
    Observable<Boolean> observeReminderSwitch();

    Observable<InstanceHolder> observeScanKeyClicks();

    Observable<String> observeMeterKey();

    Observable<Contact> observeContact();

    /**
     * Emits the id of the tapped view, and SettingsFragment.onClick switches on that id.
     */
    Observable<Integer> observeClicks();

    Observable<Language> observeLanguageRestored();

    Observable<Boolean> observeCameraAutoScanSwitch();

    Observable<Language> observeLanguageChange();

    Observable<InstanceHolder> observeResume();

    /**
     * Emits after the activity has stored the day. The presenter ignores the value itself and
     * reads the day back from storage.
     */
    Observable<Integer> observeDaySelected();

    Observable<Boolean> observeFingerprintSwitch();

    Observable<InstanceHolder> observeBluetoothTurnOn();

    Observable<Boolean> observeBluetoothSwitch();

    Observable<ReminderTime> observeTimeSelected();

    void pickContact();

    void disableDaysSpinner();

    void showKeyDialog(String key);

    void showLanguage(Language language);

    /**
     * day uses the days_of_week spinner numbering, in which Saturday is 0 and Friday is 6.
     */
    void setReminderDay(int day);

    void setSettingFieldText(int id, int textRes);

    void setSwitchChecked(int id, boolean checked);

    void setViewEnabled(int id, boolean enabled);

    void showTimePicker(int hour, int minute);

    /**
     * Takes the same day numbering as setReminderDay.
     */
    void setReminderAlarm(int hours, int minutes, int day);

    void showToast(String text);

    void setViewVisible(int id, boolean visible);

    void setFingerprintVisible(boolean visible);

    void showTurnOnBluetoothDialog();

    void cancelReminderAlarm();

    void updateSettingField(int id, String text);

    /**
     * SettingsFactory supplies a new SettingsFragment as this navigator. SettingsRouterImpl calls
     * onContactPickResult, onBarcodeScanResult or onMeterSelectionResult on it, chosen by the screen a result
     * came back from.
     */
    interface SettingsViewNavigator extends MvpPresenter<SettingsContract, SettingsView, SettingsPresenter> {
        void onContactPickResult(Intent intent);

        void onBarcodeScanResult(Intent intent);

        void onMeterSelectionResult();
    }
}
