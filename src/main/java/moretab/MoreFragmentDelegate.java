/*
 * Connects the more-tab fragment to its logic by giving the BaseDelegate a MorePresenter as the
 * view callbacks and a HomeRouter as the model.
 */
package moretab;

import com.seltatia.mdinr.home.more_tab.main.MoreFragmentImpl;

import app.view.OrderPresenter;
import app.view.ScheduleView;

import app.home.HomeRouter;

import common.BaseDelegate;

public class MoreFragmentDelegate
        extends BaseDelegate<MoreFragmentImpl, ScheduleView.ScheduleViewCallbacks, OrderPresenter> {

    public MoreFragmentDelegate(MoreFragmentImpl view) {
        super(view);
    }

    @Override
    public ScheduleView.ScheduleViewCallbacks createPresenter() {
        return new MorePresenter();
    }

    @Override
    public OrderPresenter createModel() {
        return new HomeRouter();
    }
}
