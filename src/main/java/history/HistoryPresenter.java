/*
 * Builds a new HistoryScreen and a new HomeRouter for each history tab view.
 */
package history;

import com.seltatia.mdinr.home.history_tab.HistoryFragmentImpl;

import app.home.HomeRouter;
import app.util.BasePresenterFactory;
import app.view.DateView;
import app.view.OrderPresenter;

/**
 * Component of the history tab: a new HistoryScreen as its presenter and the home router, which
 * opens the result form for a missed week.
 */
public class HistoryPresenter extends BasePresenterFactory<HistoryFragmentImpl, DateView.DateViewCallbacks, OrderPresenter> {
    public HistoryPresenter(HistoryFragmentImpl view) {
        super(view);
    }

    @Override
    public DateView.DateViewCallbacks createPresenter() {
        // A new presenter per call.
        return new HistoryScreen();
    }

    @Override
    public OrderPresenter createRouter() {
        // A new home router per component.
        return new HomeRouter();
    }
}
