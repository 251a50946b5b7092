/*
 * View contract for the home screen. Its listener type, HomeViewListener, is an MvpPresenter typed
 * with ContactView, OrderPresenter and MainView. The observe methods publish user and lifecycle
 * events such as tab selection, logout, back presses, orientation and meter readiness. The void
 * methods let the presenter push state such as tab blocking, must-read counts, reminders and error
 * messages.
 */
package app.view;

import com.seltatia.mdinr.settings.reminders_utils.Contact;

import app.home.HomeTab;
import app.mvp.MvpPresenter;
import views.BaseView;

import app.util.InstanceHolder;

import io.reactivex.Observable;

public interface ContactView extends BaseView<ContactView.HomeViewListener> {
  Observable<HomeTab> observeSelectedTab();

  /**
   * Empty; every presenter method comes from MvpPresenter with these three type arguments.
   */
  interface HomeViewListener extends MvpPresenter<ContactView, OrderPresenter, MainView> {
  }

  /**
   * scheduleTestDueReminder, setBleListenerRunning and setTestStatusCode take boxed types, so null
   * can be passed to any of them.
   */
  void scheduleTestDueReminder(Long secondsUntilDue);

  void setOrientation(int orientation);

  void setBleListenerRunning(Boolean running);

  void setMustReadCount(int count);

  Observable<Integer> observeOrientation();

  void setTestStatusCode(Integer statusCode);

  void blockTabs();

  /**
   * Events that carry no data use InstanceHolder as the element type.
   */
  Observable<InstanceHolder> observeLogout();

  void showMustReadDialog(int count);

  void unblockTabs();

  void requestInsuranceUpdate();

  Observable<InstanceHolder> observeBackPressed();

  Observable<InstanceHolder> observeStopped();

  Observable<InstanceHolder> observeInsuranceUpdate();

  Observable<InstanceHolder> observeMeterReady();

  Observable<Boolean> observeForceNeeded();

  void showNetworkError();

  void notifyContact(Contact contact);

  Observable<InstanceHolder> observeNotifyContact();

  Observable<Integer> observeOrientationApplied();

  void showMessagesTab();

  void showServiceError();

  void showMessagesError();

  Observable<InstanceHolder> observeBlockedTabTouch();

  void askInsuranceChanged();
}
