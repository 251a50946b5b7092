/*
 * View contract for a weekly history screen. The view reports missed-week dates and takes an
 * orientation and a rotate hint, while its callbacks expose the WeeklyHistory items.
 */
package app.view;

import app.history.WeeklyHistory;
import app.mvp.MvpPresenter;
import app.mvp.view.PresentedView;

import org.joda.time.DateTime;

import io.reactivex.Observable;

public interface DateView extends PresentedView<DateView.DateViewCallbacks> {
  void showRotateHint();

  /**
   * Items are WeeklyHistory, the same type MainView.observeHistory returns.
   */
  interface DateViewCallbacks extends MvpPresenter<DateView, OrderPresenter, MainView> {
    Observable<WeeklyHistory> observeItems();
  }

  Observable<DateTime> observeMissedWeek();

  /**
   * Takes a boxed Integer, unlike ContactView.setOrientation, so null can be passed.
   */
  void setOrientation(Integer orientation);
}
