/*
 * Builds the support-message parts for the base factory. MessageServiceImpl is the model, and the
 * presenter uses it for the patient id and for sending; the other two parts are
 * SupportMessagePresenterImpl and SupportMessageNavigatorImpl.
 */
package com.seltatia.mdinr.support_message;

import component.ComponentFactory;

import messages.MessageService;
import messages.MessageServiceImpl;

public class SupportMessageComponentFactory extends ComponentFactory<SupportMessageContract, SupportMessageContract.SupportMessagePresenter, MessageService, SupportMessageNavigator> {

    public SupportMessageComponentFactory(SupportMessageContract mvpView) {
        super(mvpView);
    }

    @Override
    public MessageService createModel() {
        return new MessageServiceImpl();
    }

    @Override
    public SupportMessageContract.SupportMessagePresenter createPresenter() {
        return new SupportMessagePresenterImpl();
    }

    @Override
    public SupportMessageNavigator createNavigator() {
        return new SupportMessageNavigatorImpl();
    }
}
