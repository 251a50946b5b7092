/*
 * Component of the Messages tab. It hands the MessagesFragmentImpl view to BasePresenterFactory's
 * constructor and supplies a MessagesScreen presenter and a HomeRouter router.
 */
package app.presenter;

import com.seltatia.mdinr.home.message_tab.MessagesFragmentImpl;

import app.home.HomeRouter;
import app.util.BasePresenterFactory;
import app.view.MessageView;
import app.view.OrderPresenter;

/**
 * Component of the Messages tab: a new presenter and router on each call.
 */
public class MessagesPresenter extends BasePresenterFactory<MessagesFragmentImpl, MessageView.MessageViewContract, OrderPresenter> {
    public MessagesPresenter(MessagesFragmentImpl view) {
        super(view);
    }

    @Override
    public MessageView.MessageViewContract createPresenter() {
        // The presenter is MessagesScreen, typed as the view's contract.
        return new MessagesScreen();
    }

    @Override
    public OrderPresenter createRouter() {
        // Message routing goes through HomeRouter, typed as OrderPresenter.
        return new HomeRouter();
    }
}
