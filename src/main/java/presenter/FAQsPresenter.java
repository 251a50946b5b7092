/*
 * Passes the FAQ fragment to BasePresenterFactory and pairs it with FAQsScreen as presenter and
 * HomeRouter as router. The holder asks a child component for both once each time it builds that
 * child's delegate.
 */
package presenter;

import com.seltatia.mdinr.home.more_tab.faq.FAQsFragment;

import app.home.HomeRouter;
import app.util.BasePresenterFactory;
import app.view.OrderPresenter;
import app.view.QuestionView;

/**
 * Component of the FAQ list: a new presenter and router on each call.
 */
public class FAQsPresenter extends BasePresenterFactory<FAQsFragment, QuestionView.QuestionViewCallbacks, OrderPresenter> {
    public FAQsPresenter(FAQsFragment view) {
        super(view);
    }

    @Override
    public QuestionView.QuestionViewCallbacks createPresenter() {
        return new FAQsScreen();
    }

    @Override
    public OrderPresenter createRouter() {
        return new HomeRouter();
    }
}
