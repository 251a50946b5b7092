package app.view;

import app.home.HomeTab;
import app.mvp.MvpPresenter;
import app.mvp.view.PresentedView;

import app.util.InstanceHolder;

import io.reactivex.Observable;

public interface ScheduleView extends PresentedView<ScheduleView.ScheduleViewCallbacks> {
  /**
   * Declares no methods; it only fixes the type arguments to this view, OrderPresenter and
   * MainView.
   */
  interface ScheduleViewCallbacks extends MvpPresenter<ScheduleView, OrderPresenter, MainView> {
  }

  Observable<HomeTab> observeScheduleItems();

  Observable<InstanceHolder> observeNext();

  void setLabel(String label);

  Observable<HomeTab> observeCurrent();

  Observable<Integer> observeId();

  /**
   * Takes a boxed Integer, so null can be passed.
   */
  void setCount(Integer count);

  void onFinish();

  void onNext();

  void onStart();

  void sendSupportEmail();
}
