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
 * Besides extending LifecycleObserver, it declares onStart, onResume, onPause, onStop and
 * onDestroy itself, so implementations must provide all five.
 */
public interface MainView extends LifecycleObserver {
  PublishSubject<InstanceHolder> observeDialog();

  void addToHistory(HomeTab home);

  /**
   * Returns a java.util.Stack of HomeTab entries, which gives last-in-first-out order.
   */
  Stack<HomeTab> getHistory();

  String getToken();

  Observable<Integer> observeCount();

  void setToken(String token);

  void setSearching(boolean searching);

  PublishSubject<InstanceHolder> observeLogout();

  boolean isSaved();

  String getSubtitle();

  void setTitle(String title);

  String getPhone();

  void setVisible(boolean visible);

  void setEnabled(boolean enabled);

  String getEmail();

  void showWelcome();

  PublishSubject<Integer> observeCounter();

  PublishSubject<Boolean> observeLoading();

  /**
   * Both bounds are plain ints; the ordering of min and max is not checked here.
   */
  Completable createRange(int min, int max);

  boolean isLocked();

  boolean isEnabled2();

  PublishSubject<List<Insurance>> observeInsurances();

  Observable<InstanceHolder> observeError();

  Observable<TestStatus> observeSummary();

  PublishSubject<Integer> observeTotal();

  boolean isEmpty();

  String getName();

  boolean isRegistered();

  PublishSubject<Intent> observeIntent();

  BehaviorSubject<Integer> observeCode();

  boolean isConnected();

  PublishSubject<Boolean> observeSuccess();

  PublishSubject<Long> observeTimestamp();

  void onDestroy();

  void onPause();

  void clearCache();

  Observable<InstanceHolder> observeAlert();

  void setRefreshing(boolean refreshing);

  boolean isActive();

  boolean isPremium();

  List<Message> getAlerts();

  void onStop();

  Observable<InstanceHolder> observeProgress();

  boolean isReady();

  Contact getContact();

  boolean isOffline();

  void setLoading(boolean loading);

  Observable<List<Message>> observeNotes();

  Observable<Integer> observeBadge();

  Observable<InstanceHolder> observeRefresh();

  void onStart();

  Observable<List<Decrypter.InrReading>> observeDecrypted();

  void setDate(DateTime date);

  Observable<InstanceHolder> observeClick();

  Observable<InstanceHolder> observeLogin();

  void onResume();

  /**
   * getSettings and getSettingsState both return MeterModel, so the type alone does not tell them
   * apart.
   */
  MeterModel getSettings();

  Observable<HomeTab> observeAnswer();

  MeterModel getSettingsState();

  Observable<InstanceHolder> observeClose();

  Observable<InstanceHolder> observeHome();

  BehaviorSubject<InstanceHolder> observeSession();

  HomeTab getCurrentAnswer();

  boolean isSynced();

  Observable<Order> observeOrder();

  /**
   * Both bounds are Strings, so their format is set by the implementation.
   */
  Observable<List<Message>> fetchMessages(String before, String after);

  void hideSplash();

  String getUserId();

  List<Message> getMessages();

  List<Message> getNotes();

  int getCount();

  PublishSubject<InstanceHolder> observeSubmit();

  PublishSubject<InstanceHolder> observeNavigation();

  /**
   * Back presses on TERMS, FAQ and FAQ_DETAIL, which the More tab handles within itself.
   */
  PublishSubject<InstanceHolder> observeReset();

  Observable<InrHistoryResult> observeStatus();

  Observable<Boolean> observeFlag();

  Observable<SupplyReorderStatus> observeReorder();

  Observable<List<Question>> observeQuestions();

  Observable<WeeklyHistory> observeResultItems();

  Observable<BluetoothError> observeUpdates();

  /**
   * The flag is sent as enforceAlerts, so every caller must choose whether the server warns of a
   * result with the same day and value.
   */
  void showResult(InrResult result, boolean enforceAlerts);
}
