/*
 * View contract for reading INR results from a Bluetooth meter or entering them by hand. The view
 * reports user actions: selecting a meter, starting, submitting or skipping readings, scanning or
 * typing the meter key and answering prompts. The presenter drives it by showing readings, errors
 * and progress, and dialogs for Bluetooth, pairing, same dates, fingerprint setup and contact
 * notification. Its contract supplies test status, history and the last result's date and value,
 * and takes the scanner result through onKeyScanned.
 */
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

  interface SettingsViewContract extends MvpPresenter<SettingsView, SettingsPresenter, MainView> {
    Observable<TestStatus> observeTestStatus();

    Observable<WeeklyHistory> observeHistory();

    Observable<String> observeLastResultDate();

    Observable<String> observeLastResultValue();

    /**
     * The barcode scanner's result, which carries the meter key it read.
     */
    void onKeyScanned(Intent data);
  }

  void showBluetoothError(BluetoothError error);

  Observable<InstanceHolder> observeSelectMeter();

  Observable<InstanceHolder> observeStartReadings();

  /**
   * Offers one reading: index counts from 1 up to total.
   */
  void showReading(Decrypter.InrReading reading, int index, int total);

  /**
   * Takes a string resource id, unlike showToast, which takes the text itself.
   */
  void showError(int messageResId);

  void setScanDialogShown(boolean shown);

  Observable<InstanceHolder> observeScanCancel();

  void showDuplicateWarning();

  void askSelectMeter(String title);

  void showReadingCount(int count);

  Observable<InstanceHolder> observeTurnBluetoothOn();

  Observable<InstanceHolder> observeSubmitReading();

  void askTurnOnBluetooth();

  void showNotPaired();

  /**
   * Returns BehaviorSubject, unlike the other observe methods here.
   */
  BehaviorSubject<Boolean> observeBluetoothEnabled();

  boolean checkLocationPermission();

  void askSameDate();

  void showSubmitted();

  Observable<InstanceHolder> observeNotifyContact();

  void notifyContact(boolean contactAdded, Contact contact);

  Observable<InstanceHolder> observeGapInHistoryConfirmed();

  void showKeyDialog(String key);

  void askNotifyContact();

  Observable<InstanceHolder> observeNextReading();

  void askFingerprintSetup();

  Observable<InstanceHolder> observeSkipReading();

  /**
   * Emits the typed key as a String, the same type showKeyDialog takes.
   */
  Observable<String> observeKeyEntered();

  void showToast(String text);

  void hideProgress();

  Observable<Boolean> observeFingerprintAnswer();

  Observable<Boolean> observeSameDateAnswer();

  /**
   * Emits Sign values, unlike the other answer streams here, which emit Booleans.
   */
  Observable<Sign> observeErrorOption();

  boolean hasCameraPermission();

  void showProgress();

  Observable<InstanceHolder> observeEnterResults();

  Observable<InstanceHolder> observeScanKey();

  Observable<InstanceHolder> observeEnterManually();
}
