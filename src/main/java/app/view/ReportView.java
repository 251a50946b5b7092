package app.view;

import app.mvp.MvpPresenter;
import app.mvp.view.PresentedView;

import app.util.InstanceHolder;

import io.reactivex.Observable;

public interface ReportView extends PresentedView<ReportView.ReportViewCallbacks> {
  /**
   * Totals, warnings, errors and results all share the InstanceHolder element type.
   */
  Observable<InstanceHolder> observeTotals();

  void setTabIndex(int index);

  void clearResults();

  void refresh();

  void navigateBack();

  /**
   * Uses the same OrderPresenter and MainView type arguments as the other contracts here, so
   * changing either interface affects every contract.
   */
  interface ReportViewCallbacks extends MvpPresenter<ReportView, OrderPresenter, MainView> {
    Observable<Integer> observePageTitle();

    Observable<Integer> observeLeftButtonText();

    Observable<Integer> observeRightButtonVisibility();

    Observable<Integer> observeLogoVisibility();

    Observable<Integer> observePageNameVisibility();

    Observable<Integer> observeLeftButtonVisibility();

    Observable<Integer> observeRightButtonImage();
  }

  void hideEmptyState();

  void showLogoutDialog();

  void showDialog();

  Observable<InstanceHolder> observeWarnings();

  Observable<InstanceHolder> observeErrors();

  Observable<InstanceHolder> observeResults();
}
