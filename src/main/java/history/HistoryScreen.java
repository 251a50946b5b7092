/*
 * Model streams are subscribed in subscribeData and feed an items subject and a remembered
 * orientation. View clicks are subscribed in bindView, which also replays the remembered
 * orientation to the newly bound view, so a view attached after a rotation shows the right mode.
 */
package history;

import org.joda.time.DateTime;

import app.history.WeeklyHistory;
import app.util.DateUtils;
import app.view.DateView;
import app.view.MainView;
import app.view.OrderPresenter;

import io.reactivex.Observable;
import io.reactivex.subjects.BehaviorSubject;

import presenter.BasePresenter;

/**
 * Presenter of the history tab. It keeps the latest weekly history of the home model for the list
 * and the chart, shows the chart while the screen is in landscape, shows the rotate hint on the
 * first visit, and opens the result form in add-missing mode for a tapped missed week.
 */
public class HistoryScreen extends BasePresenter<DateView, OrderPresenter, MainView> implements DateView.DateViewCallbacks {

    /**
     * A behaviour subject, so a list or chart that subscribes later still gets the latest history.
     */
    private final BehaviorSubject<WeeklyHistory> items = BehaviorSubject.create();
    /**
     * The last screen orientation, so a view attached later shows the same mode; 2 is landscape.
     */
    private Integer orientation;

    @Override
    public Observable<WeeklyHistory> observeItems() {
        return items;
    }

    @Override
    protected void subscribeData() {
        super.subscribeData();
        getModel().observeHistory().subscribe(items::onNext);
        getModel().observeOrientation().subscribe(this::onOrientationChanged);
        // Each event the model emits is turned into one rotate-hint call on the view.
        getModel().observeFirstHistorySelection().subscribe(event -> runOnView(DateView::showRotateHint));
    }

    @Override
    public void bindView(DateView view) {
        super.bindView(view);
        bind(view.observeMissedWeek()).subscribe(this::onMissedWeekSelected);
        // Null until the model first reports, and then the view keeps its own mode.
        if (orientation != null) {
            view.setOrientation(orientation);
        }
    }

    private void onOrientationChanged(Integer orientation) {
        // The value is stored before the view is told, so a view bound later gets the same one.
        this.orientation = orientation;
        runOnView(view -> view.setOrientation(orientation));
    }

    private void onMissedWeekSelected(DateTime date) {
        // The router receives the week's date as the month-day-year string from formatDateMdy.
        getRouter().openTestResults(DateUtils.formatDateMdy(date));
    }
}
