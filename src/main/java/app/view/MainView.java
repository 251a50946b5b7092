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

import app.util2.t_2;

import app.bluetooth.BluetoothError;
import app.history.InrHistory;
import app.history.WeeklyHistory;
import app.home.HomeTab;
import app.inr.MeterModel;
import app.inr.MeterState;
import app.lifecycle.LifecycleObserver;

/**
 * Besides extending LifecycleObserver, it declares onStart, onResume, onPause, onStop and
 * onDestroy itself, so implementations must provide all five.
 */
public interface MainView extends LifecycleObserver {
  ma.b_2<t_2> observeDialog();

  void addToHistory(HomeTab home);

  /**
   * Returns a java.util.Stack of HomeTab entries, which gives last-in-first-out order.
   */
  Stack<HomeTab> getHistory();

  String getToken();

  t9.f_2<Integer> observeToolbar();

  void setToken(String token);

  void setSearching(boolean searching);

  ma.b_2<t_2> observeLogout();

  boolean isSaved();

  String getSubtitle();

  void setTitle(String title);

  String getPhone();

  void setVisible(boolean visible);

  void setEnabled(boolean enabled);

  String getEmail();

  void showWelcome();

  ma.b_2<Integer> observeCounter();

  ma.b_2<Boolean> observeLoading();

  /**
   * Both bounds are plain ints; the ordering of min and max is not checked here.
   */
  t9.b_2 createRange(int min, int max);

  boolean isLocked();

  boolean isEnabled();

  ma.b_2<List<Insurance>> observeInsurances();

  t9.f_2<HomeTab> observeCurrent();

  t9.f_2<MeterState> observeSummary();

  ma.b_2<Integer> observeTotal();

  boolean isEmpty();

  String getName();

  boolean isRegistered();

  ma.b_2<Intent> observeIntent();

  ma.b_2<Integer> observeCode();

  boolean isConnected();

  ma.b_2<Boolean> observeSuccess();

  ma.b_2<Long> observeTimestamp();

  void onDestroy();

  void onPause();

  void clearCache();

  t9.f_2<t_2> observeAlert();

  void setRefreshing(boolean refreshing);

  boolean isActive();

  boolean isPremium();

  List<Message> getAlerts();

  void onStop();

  t9.f_2<t_2> observeProgress();

  boolean isReady();

  Contact getContact();

  boolean isOffline();

  void setLoading(boolean loading);

  t9.f_2<List<Message>> observeNotes();

  t9.f_2<Integer> observeBadge();

  t9.f_2<t_2> observeRefresh();

  void onStart();

  t9.f_2<List<Decrypter.InrReading>> observeDecrypted();

  void setDate(DateTime date);

  t9.f_2<t_2> observeRetry();

  t9.f_2<t_2> observeLogin();

  void onResume();

  /**
   * getSettings and getSettingsState both return MeterModel, so the type alone does not tell them
   * apart.
   */
  MeterModel getSettings();

  ma.b_2<t_2> observeAnswer();

  MeterModel getSettingsState();

  t9.f_2<t_2> observeClose();

  t9.f_2<t_2> observeHome();

  ma.b_2<t_2> observeSession();

  HomeTab getCurrentAnswer();

  boolean isAllowed();

  t9.f_2<Order> observeOrder();

  /**
   * Both bounds are Strings, so their format is set by the implementation.
   */
  t9.f_2<List<Message>> fetchMessages(String before, String after);

  void hideSplash();

  String getDisplayName();

  List<Message> getMessages();

  List<Message> getUnreadMessages();

  int getUnreadCount();

  ma.b_2<t_2> observeSyncRequests();

  ma.b_2<t_2> observeExitRequests();

  /**
   * Back presses are the only value exposed as ma.a_2; the other one-shot events here use ma.b_2.
   */
  ma.a_2<t_2> observeBackPressed();

  t9.f_2<InrHistory> observeInrHistory();

  t9.f_2<Boolean> observeOnline();

  t9.f_2<SupplyReorderStatus> observeSupplyReorderStatus();

  t9.f_2<List<Question>> observeQuestions();

  t9.f_2<WeeklyHistory> observeWeeklyHistory();

  t9.f_2<BluetoothError> observeBluetoothError();

  /**
   * The save flag is passed with each result, so every caller must choose whether the result is
   * saved.
   */
  void addResult(InrResult result, boolean save);
}
