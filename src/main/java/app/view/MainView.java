/*
 * Declares the shared home-screen model that every tab contract in this package names as the third
 * MvpPresenter argument. It mixes three kinds of member. Event streams are several of them typed
 * as PublishSubject or BehaviorSubject rather than Observable, so holders can both emit and
 * subscribe. Commands start work, such as readMeter, loadInsurances, restartBluetooth or
 * submitResult. Synchronous getters and setters reach stored state such as the meter key,
 * fingerprint settings and message lists.
 */
package app.view;

import android.content.Intent;

import com.seltatia.mdinr.data.data_model.InrResult;
import com.seltatia.mdinr.data.data_model.Insurance;
import com.seltatia.mdinr.data.data_model.Message;
import com.seltatia.mdinr.data.data_model.Order;
import com.seltatia.mdinr.data.data_model.Question;
import com.seltatia.mdinr.data.data_model.SupplyReorderStatus;
import com.seltatia.mdinr.settings.reminders_utils.Contact;
import com.seltatia.mdinr.utils.bluetooth_utils.Decrypter;

import java.util.List;
import java.util.Stack;

import org.joda.time.DateTime;

import app.util.InstanceHolder;

import app.bluetooth.BluetoothError;
import app.history.InrHistoryResult;
import app.history.WeeklyHistory;
import app.home.HomeTab;
import app.inr.MeterModel;
import app.inr.TestStatus;
import app.lifecycle.LifecycleObserver;

import io.reactivex.Completable;
import io.reactivex.Observable;
import io.reactivex.subjects.BehaviorSubject;
import io.reactivex.subjects.PublishSubject;

/**
 * Model of the home screen, shared by its presenter and the presenters of its tabs.
 */
public interface MainView extends LifecycleObserver {
  /**
   * Pairs with observeTabsBlocked; both carry only the InstanceHolder event marker. As
   * PublishSubjects, they give late subscribers none of the earlier events.
   */
  PublishSubject<InstanceHolder> observeTabsUnblocked();

  void showTab(HomeTab tab);

  Stack<HomeTab> getBackStack();

  String getPayMyBillUrl();

  Observable<Integer> observeCount();

  /**
   * Pairs with getUserHeaderForFingerprint, which reads back the stored value.
   */
  void setUserHeaderForFingerprint(String header);

  void loadTestResults(boolean selectFirst);

  PublishSubject<InstanceHolder> observeHomeStopped();

  boolean isLastInboxPage();

  String getMeterKey();

  /**
   * Pairs with getMeterKey.
   */
  void setMeterKey(String key);

  String getOrganizationName();

  void setFingerprintEnabled(boolean enabled);

  void setOverUtilization(boolean overUtilization);

  String getInboxContinuationToken();

  void readMeter();

  PublishSubject<Integer> observeMustReadCount();

  PublishSubject<Boolean> observeLoading();

  /**
   * messageIndex is the message's position in the message store's current list.
   */
  Completable updateMessageStatus(int messageIndex, int statusId);

  boolean isSupplyOrderAllowed();

  boolean hasUnreadMustReadMessages();

  /**
   * Emits the List<Insurance> type that OrderPresenter.showInsurances takes.
   */
  PublishSubject<List<Insurance>> observeInsurances();

  Observable<InstanceHolder> observeError();

  Observable<TestStatus> observeTestStatus();

  /**
   * Emits Integer codes, the type ContactView.setTestStatusCode takes, alongside
   * observeTestStatus, which emits TestStatus values.
   */
  PublishSubject<Integer> observeTestStatusCode();

  boolean isFingerprintAvailable();

  String getUserHeaderForFingerprint();

  boolean isRegistered();

  PublishSubject<Intent> observeIntent();

  /**
   * As a BehaviorSubject, it hands a new subscriber the latest orientation at once.
   */
  BehaviorSubject<Integer> observeOrientation();

  boolean isFingerprintAskToEnable();

  PublishSubject<Boolean> observeBleService();

  /**
   * Emits the Long type that ContactView.scheduleTestDueReminder takes.
   */
  PublishSubject<Long> observeSecondsUntilTest();

  void loadInsurances();

  void clearMustReadMessages();

  void loadSupplyReorderStatus();

  Observable<InstanceHolder> observeReorderError();

  void setForceNeeded(boolean forceNeeded);

  boolean isContactAdded();

  boolean isMeterBonded();

  List<Message> getAllMessages();

  void restartBluetooth();

  Observable<InstanceHolder> observeNetworkError();

  boolean isUserOnAutoFill();

  Contact getContact();

  boolean isBleMeterPaired();

  void setFingerprintAskToEnable(boolean askToEnable);

  Observable<List<Message>> observeNotes();

  Observable<Integer> observeSubmitResult();

  Observable<InstanceHolder> observeRefresh();

  void stopMeterRead();

  /**
   * Each emission is a whole list of readings rather than a single one.
   */
  Observable<List<Decrypter.InrReading>> observeDecrypted();

  void setFirstUseReminder(DateTime time);

  Observable<InstanceHolder> observeNotFound();

  Observable<InstanceHolder> observeBluetoothEnabled();

  void clearHeader();

  /**
   * getInrMeter and getMeterModel both return the stored meter.
   */
  MeterModel getInrMeter();

  /**
   * Same signature as ContactView.observeSelectedTab.
   */
  Observable<HomeTab> observeSelectedTab();

  MeterModel getMeterModel();

  Observable<InstanceHolder> observeFirstHistorySelection();

  Observable<InstanceHolder> observeOrdersRequested();

  /**
   * As a BehaviorSubject, it replays the latest selection to a new subscriber.
   */
  BehaviorSubject<InstanceHolder> observeSelfTestSelected();

  HomeTab getCurrentScreen();

  boolean isTabScreenShown();

  /**
   * Emits the Order type that OrderPresenter.openNewOrder takes.
   */
  Observable<Order> observeOrder();

  /**
   * token is the inbox page token; null loads the first page.
   */
  Observable<List<Message>> fetchMessages(String mailboxId, String token);

  void enableBluetooth();

  String getHeader();

  List<Message> getMustReadMessages();

  List<Message> getUnreadMustReadMessages();

  int getTotalMessageCount();

  PublishSubject<InstanceHolder> observeMessageTabSelected();

  PublishSubject<InstanceHolder> observeTabsBlocked();

  /**
   * Back presses on TERMS, FAQ and FAQ_DETAIL, which the More tab handles within itself.
   */
  PublishSubject<InstanceHolder> observeBackInMore();

  Observable<InrHistoryResult> observeLastResult();

  /**
   * Same signature as ContactView.observeForceNeeded; setForceNeeded takes the flag as a boolean.
   */
  Observable<Boolean> observeForceNeeded();

  Observable<SupplyReorderStatus> observeReorder();

  /**
   * Same element type as QuestionView.QuestionViewCallbacks.observeQuestions.
   */
  Observable<List<Question>> observeQuestions();

  Observable<WeeklyHistory> observeHistory();

  /**
   * Emits the BluetoothError type that SettingsView.showBluetoothError takes.
   */
  Observable<BluetoothError> observeBluetoothErrors();

  /**
   * The flag is sent as enforceAlerts, so every caller must choose whether the server warns of a
   * result with the same day and value.
   */
  void submitResult(InrResult result, boolean enforceAlerts);
}
