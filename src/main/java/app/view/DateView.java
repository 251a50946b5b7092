package app.view;

import app.history.WeeklyHistory;
import app.mvp.MvpPresenter;
import app.mvp.view.PresentedView;

import org.joda.time.DateTime;

import io.reactivex.Observable;

public interface DateView extends PresentedView<DateView.DateViewCallbacks> {
  void onRefresh();

  /**
   * Items are WeeklyHistory, the same type MainView.observeResultItems returns.
   */
  interface DateViewCallbacks extends MvpPresenter<DateView, OrderPresenter, MainView> {
    Observable<WeeklyHistory> observeItems();
  }

  Observable<DateTime> observeDate();

  /**
   * Takes a boxed Integer, so null can be passed.
   */
  void setSelectedDay(Integer day);
}
