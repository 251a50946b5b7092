/*
 * View contract for a screen with logout, settings and reorder-status actions. The view reports
 * clicks as InstanceHolder events, and the presenter toggles the check-status control, shows
 * dialogs, refreshes and clears cookies. Its callbacks expose Integer streams for the header's
 * title, buttons, logo and page name.
 */
package app.view;

import app.mvp.MvpPresenter;
import app.mvp.view.PresentedView;

import app.util.InstanceHolder;

import io.reactivex.Observable;

public interface ReportView extends PresentedView<ReportView.ReportViewCallbacks> {
  /**
   * The check-reorder, logout, logout-confirmed and settings clicks all share the InstanceHolder
   * element type.
   */
  Observable<InstanceHolder> observeCheckReorder();

  void showMustReadDialog(int count);

  /**
   * Pairs with enableCheckStatus; the presenter switches between the two.
   */
  void disableCheckStatus();

  void refresh();

  void clearCookies();

  interface ReportViewCallbacks extends MvpPresenter<ReportView, OrderPresenter, MainView> {
    Observable<Integer> observePageTitle();

    Observable<Integer> observeLeftButtonText();

    Observable<Integer> observeRightButtonVisibility();

    Observable<Integer> observeLogoVisibility();

    Observable<Integer> observePageNameVisibility();

    Observable<Integer> observeLeftButtonVisibility();

    Observable<Integer> observeRightButtonImage();
  }

  void enableCheckStatus();

  void showLogoutDialog();

  void showReorderFailed();

  Observable<InstanceHolder> observeLogoutClick();

  Observable<InstanceHolder> observeLogoutConfirmed();

  Observable<InstanceHolder> observeSettingsClick();
}
