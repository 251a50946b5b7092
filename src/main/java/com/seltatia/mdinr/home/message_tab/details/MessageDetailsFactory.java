/*
 * Supplies the model, presenter and router for the details screen and creates a fresh instance of
 * each on every call. The view passed in goes to the base factory.
 */
package com.seltatia.mdinr.home.message_tab.details;

import factory.BaseComponentFactory;
import model.MessageDetailsModel;
import model.MessageDetailsModelImpl;

public class MessageDetailsFactory
        extends BaseComponentFactory<
            MessageDetailsView,
            MessageDetailsView.MessageDetailsPresenter,
            MessageDetailsModel,
            MessageDetailsRouter> {

    public MessageDetailsFactory(MessageDetailsView view) {
        super(view);
    }

    @Override
    public MessageDetailsModel createModel() {
        return new MessageDetailsModelImpl();
    }

    @Override
    public MessageDetailsView.MessageDetailsPresenter createPresenter() {
        // The presenter is built without its view; the view reaches it through bindView.
        return new MessageDetailsPresenterImpl();
    }

    @Override
    public MessageDetailsRouter createRouter() {
        return new MessageDetailsRouterImpl();
    }
}
