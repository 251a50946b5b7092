/*
 * View contract for the More tab, whose callbacks add nothing to MvpPresenter. The view reports
 * sub-screens, next and button clicks, and the presenter opens URLs, terms, the FAQ, a support
 * email or an insurance error.
 */
package app.view;

import app.home.HomeTab;
import app.mvp.MvpPresenter;
import app.mvp.view.PresentedView;

import app.util.InstanceHolder;

import io.reactivex.Observable;

public interface ScheduleView extends PresentedView<ScheduleView.ScheduleViewCallbacks> {
  interface ScheduleViewCallbacks extends MvpPresenter<ScheduleView, OrderPresenter, MainView> {
  }

  Observable<HomeTab> observeMoreShown();

  Observable<InstanceHolder> observeNext();

  void openUrl(String url);

  Observable<HomeTab> observeSubScreen();

  Observable<Integer> observeButtonClick();

  /**
   * Takes a boxed Integer, so null can be passed.
   */
  void showTerms(Integer count);

  void showInsuranceError();

  void showFaq();

  void onStart();

  void sendSupportEmail();
}
