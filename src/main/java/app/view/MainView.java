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

import app.util2.InstanceHolder;

import app.bluetooth.BluetoothError;
import app.history.InrResult2;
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

  Observable<Integer> observeToolbar();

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

  boolean isEnabled();

  PublishSubject<List<Insurance>> observeInsurances();

  Observable<HomeTab> observeCurrent();

  Observable<TestStatus> observeSummary();

  PublishSubject<Integer> observeTotal();

  boolean isEmpty();

  String getName();

  boolean isRegistered();

  PublishSubject<Intent> observeIntent();

  PublishSubject<Integer> observeCode();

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

  Observable<InstanceHolder> observeRetry();

  Observable<InstanceHolder> observeLogin();

  void onResume();

  /**
   * getSettings and getSettingsState both return MeterModel, so the type alone does not tell them
   * apart.
   */
  MeterModel getSettings();

  PublishSubject<InstanceHolder> observeAnswer();

  MeterModel getSettingsState();

  Observable<InstanceHolder> observeClose();

  Observable<InstanceHolder> observeHome();

  PublishSubject<InstanceHolder> observeSession();

  HomeTab getCurrentAnswer();

  boolean isAllowed();

  Observable<Order> observeOrder();

  /**
   * Both bounds are Strings, so their format is set by the implementation.
   */
  Observable<List<Message>> fetchMessages(String before, String after);

  void hideSplash();

  String getDisplayName();

  List<Message> getMessages();

  List<Message> getUnreadMessages();

  int getUnreadCount();

  PublishSubject<InstanceHolder> observeSyncRequests();

  PublishSubject<InstanceHolder> observeExitRequests();

  /**
   * Back presses are the only value exposed as BehaviorSubject; the other one-shot events here use PublishSubject.
   */
  BehaviorSubject<InstanceHolder> observeBackPressed();

  Observable<InrResult2> observeInrHistory();

  Observable<Boolean> observeOnline();

  Observable<SupplyReorderStatus> observeSupplyReorderStatus();

  Observable<List<Question>> observeQuestions();

  Observable<WeeklyHistory> observeWeeklyHistory();

  Observable<BluetoothError> observeBluetoothError();

  /**
   * The save flag is passed with each result, so every caller must choose whether the result is
   * saved.
   */
  void addResult(InrResult result, boolean save);
}
