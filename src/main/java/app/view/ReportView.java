package app.view;

import app.mvp.MvpPresenter;
import app.mvp.view.PresentedView;

import app.util2.t_2;

public interface ReportView extends PresentedView<ReportView.ReportViewCallbacks> {
  /**
   * Totals, warnings, errors and results all share the t_2 element type.
   */
  t9.f_2<t_2> observeTotals();

  void setTabIndex(int index);

  void clearResults();

  void refresh();

  void navigateBack();

  /**
   * Uses the same OrderPresenter and MainView type arguments as the other contracts here, so
   * changing either interface affects every contract.
   */
  interface ReportViewCallbacks extends MvpPresenter<ReportView, OrderPresenter, MainView> {
    t9.f_2<Integer> observeTotalCount();

    t9.f_2<Integer> observeInRangeCount();

    t9.f_2<Integer> observeBelowRangeCount();

    t9.f_2<Integer> observeAboveRangeCount();

    t9.f_2<Integer> observeMissedCount();

    t9.f_2<Integer> observeLateCount();

    t9.f_2<Integer> observeOnTimeCount();
  }

  void hideEmptyState();

  void showEmptyState();

  void showDialog();

  t9.f_2<t_2> observeWarnings();

  t9.f_2<t_2> observeErrors();

  t9.f_2<t_2> observeResults();
}
