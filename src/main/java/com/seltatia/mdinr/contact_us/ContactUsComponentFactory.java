/*
 * Gives the ComponentFactory base, which is constructed with the view, this screen's three parts.
 * They are the empty ContactUsModel, the presenter that maps taps, and the router that opens the
 * support message screen.
 */
package com.seltatia.mdinr.contact_us;

import component.ComponentFactory;

import model.Model;

/**
 * Builds the contact us model, presenter and router. Each call returns a new instance.
 */
class ContactUsComponentFactory extends ComponentFactory<ContactUsView, ContactUsView.ContactUsPresenter, Model, ContactUsRouter> {

    ContactUsComponentFactory(ContactUsView view) {
        super(view);
    }

    @Override
    public Model createModel() {
        return new ContactUsModel();
    }

    @Override
    public ContactUsView.ContactUsPresenter createPresenter() {
        return new ContactUsPresenterImpl();
    }

    @Override
    public ContactUsRouter createNavigator() {
        return new ContactUsRouterImpl();
    }
}
