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

    boolean hasMeter();

    boolean isMeterPaired();

    boolean isNotificationsEnabled();

    boolean isScanning();

    void launchIntent(Intent intent);

    Observable<Boolean> observeReminderSwitch();

    Observable<InstanceHolder> observeDefaultTime();

    Observable<String> observeDeviceName();

    Observable<Contact> observeContact();

    Observable<Integer> observeMeterId();

    Observable<Language> observeMeterModel();

    Observable<Boolean> observeMeterPaired();

    Observable<Language> observeMeterType();

    Observable<InstanceHolder> observeReminderTime();

    Observable<Integer> observeRequestCode();

    Observable<Boolean> observeSwitchState();

    Observable<InstanceHolder> observeSettingsTime();

    Observable<Boolean> observeNotifications();

    Observable<ReminderTime> observeTimeSelected();

    void pickContact();

    void requestPermissions();

    void showKeyDialog(String key);

    void setMeterModel(Language language);

    void setMeterType(int type);

    void setNotificationMinutes(int position, int minutes);

    void setNotificationEnabled(int position, boolean enabled);

    void setViewEnabled(int id, boolean enabled);

    void setReminderHourMinute(int hour, int minute);

    void setScheduleTime(int hour, int minute, int day);

    void setStatusText(String text);

    void setSwitchState(int position, boolean checked);

    void setRepeating(boolean repeating);

    void showError();

    void startScan();

    void updateSettingField(int position, String value);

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
