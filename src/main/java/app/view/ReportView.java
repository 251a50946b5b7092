package app.view;

import app.mvp.MvpPresenter;
import app.mvp.view.PresentedView;

import app.util2.InstanceHolder;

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
    Observable<Integer> observeTotalCount();

    Observable<Integer> observeInRangeCount();

    Observable<Integer> observeBelowRangeCount();

    Observable<Integer> observeAboveRangeCount();

    Observable<Integer> observeMissedCount();

    Observable<Integer> observeLateCount();

    Observable<Integer> observeOnTimeCount();
  }

  void hideEmptyState();

  void showEmptyState();

  void showDialog();

  Observable<InstanceHolder> observeWarnings();

  Observable<InstanceHolder> observeErrors();

  Observable<InstanceHolder> observeResults();
}
