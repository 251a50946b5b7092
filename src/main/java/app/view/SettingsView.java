package app.view;

import android.content.Intent;

import com.seltatia.mdinr.settings.reminders_utils.Contact;
import com.seltatia.mdinr.utils.bluetooth_utils.Decrypter;

import app.bluetooth.BluetoothError;
import app.bluetooth.Sign;
import app.history.WeeklyHistory;
import app.inr.TestStatus;
import app.mvp.MvpPresenter;
import app.mvp.view.PresentedView;

import app.util.InstanceHolder;

import io.reactivex.Observable;
import io.reactivex.subjects.BehaviorSubject;

public interface SettingsView extends PresentedView<SettingsView.SettingsViewContract> {
  void showKeyRequiredDialog();

  /**
   * The only contract here that names SettingsPresenter instead of OrderPresenter;
   * SettingsPresenter's helper callback is typed back on this contract.
   */
  interface SettingsViewContract extends MvpPresenter<SettingsView, SettingsPresenter, MainView> {
    Observable<TestStatus> observeState();

    Observable<WeeklyHistory> observeItems();

    Observable<String> observeTitle();

    Observable<String> observeSubtitle();

    /**
     * The barcode scanner's result, which carries the meter key it read.
     */
    void onKeyScanned(Intent data);
  }

  void applyFilter(BluetoothError error);

  Observable<InstanceHolder> observeClear();

  Observable<InstanceHolder> observeSwitch();

  /**
   * Takes the reading as an object plus two ints, offset and reading.
   */
  void decryptItem(Decrypter.InrReading device, int offset, int reading);

  void setMode(int mode);

  void setAlarm(boolean enabled);

  Observable<InstanceHolder> observeLock();

  void onRefreshList();

  void setDisplayName(String displayName);

  void setTimeout(int timeout);

  Observable<InstanceHolder> observeRemember();

  Observable<InstanceHolder> observeSelection();

  void onPrepare();

  void onSettingsChanged();

  /**
   * Returns BehaviorSubject, unlike the other observe methods here.
   */
  BehaviorSubject<Boolean> observeFlag();

  boolean checkLocationPermission();

  void onReset();

  void onBackPressed();

  Observable<InstanceHolder> observeLogoutAction();

  void setContactEnabled(boolean enabled, Contact contact);

  Observable<InstanceHolder> observeNotify();

  void setPassword(String password);

  void onRestart();

  Observable<InstanceHolder> observeAddItem();

  void onSaveSettings();

  Observable<InstanceHolder> observeReset();

  Observable<String> observeName();

  void setEmail(String email);

  void hideProgress();

  Observable<Boolean> observeToggle();

  Observable<Boolean> observeSync();

  Observable<Sign> observeStatus();

  boolean isAllowed();

  void showProgress();

  Observable<InstanceHolder> observeUnlock();

  Observable<InstanceHolder> observeUsername();

  Observable<InstanceHolder> observeRemoveItem();
}
