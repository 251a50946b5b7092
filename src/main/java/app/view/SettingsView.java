package app.view;

import android.content.Intent;

import com.seltatia.mdinr.settings.reminders_utils.Contact;
import com.seltatia.mdinr.utils.bluetooth_utils.Decrypter;

import app.bluetooth.BluetoothError;
import app.bluetooth.Sign;
import app.history.WeeklyHistory;
import app.inr.MeterState;
import app.mvp.MvpPresenter;
import app.mvp.view.PresentedView;

import app.util2.t_2;

public interface SettingsView extends PresentedView<SettingsView.SettingsViewContract> {
  void refresh();

  /**
   * The only contract here that names SettingsPresenter instead of OrderPresenter;
   * SettingsPresenter's helper callback is typed back on this contract.
   */
  interface SettingsViewContract extends MvpPresenter<SettingsView, SettingsPresenter, MainView> {
    t9.f_2<MeterState> observeState();

    t9.f_2<WeeklyHistory> observeItems();

    t9.f_2<String> observeTitle();

    t9.f_2<String> observeSubtitle();

    /**
     * Declared on the contract, so an Intent is started through the contract rather than through
     * the view.
     */
    void startActivity(Intent intent);
  }

  void applyFilter(BluetoothError error);

  t9.f_2<t_2> observeClear();

  t9.f_2<Boolean> observeSwitch();

  /**
   * Takes the reading as an object plus two ints, offset and reading.
   */
  void decryptItem(Decrypter.InrReading device, int offset, int reading);

  void setMode(int mode);

  void setAlarm(boolean enabled);

  t9.f_2<t_2> observeLock();

  void onRefreshList();

  void setDisplayName(String displayName);

  void setTimeout(int timeout);

  t9.f_2<t_2> observeRemember();

  t9.f_2<t_2> observeSelection();

  void onPrepare();

  void onSettingsChanged();

  /**
   * Returns ma.a_2, unlike the other observe methods here.
   */
  ma.a_2<Boolean> observeFlag();

  boolean isEnabled();

  void onReset();

  void onBackPressed();

  t9.f_2<t_2> observeLogoutAction();

  void setContactEnabled(boolean enabled, Contact contact);

  t9.f_2<t_2> observeNotify();

  void setPassword(String password);

  void onRestart();

  t9.f_2<t_2> observeAddItem();

  void onSaveSettings();

  t9.f_2<t_2> observeReset();

  t9.f_2<String> observeName();

  void setEmail(String email);

  void onCloseSettings();

  t9.f_2<Boolean> observeToggle();

  t9.f_2<t_2> observeSync();

  t9.f_2<Sign> observeStatus();

  boolean isAllowed();

  void onLoadSettings();

  t9.f_2<t_2> observeUnlock();

  t9.f_2<t_2> observeUsername();

  t9.f_2<t_2> observeRemoveItem();
}
