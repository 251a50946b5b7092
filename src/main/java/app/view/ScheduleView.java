package app.view;

import app.home.HomeTab;
import app.mvp.MvpPresenter;
import app.mvp.view.PresentedView;

import app.util2.t_2;

public interface ScheduleView extends PresentedView<ScheduleView.ScheduleViewCallbacks> {
  /**
   * Declares no methods; it only fixes the type arguments to this view, OrderPresenter and
   * MainView.
   */
  interface ScheduleViewCallbacks extends MvpPresenter<ScheduleView, OrderPresenter, MainView> {
  }

  t9.f_2<HomeTab> observeScheduleItems();

  t9.f_2<t_2> observeNext();

  void setLabel(String label);

  t9.f_2<HomeTab> observeCurrent();

  t9.f_2<Integer> observeId();

  /**
   * Takes a boxed Integer, so null can be passed.
   */
  void setCount(Integer count);

  void onFinish();

  void onNext();

  void onStart();
}
