/*
 * Factory for the new-order screen: the view given to the constructor goes to BaseModule, and each
 * override returns a new object, with OrderPresenter as presenter, OrderViewModel as interactor
 * and OrderFragment as router.
 */
package com.seltatia.mdinr.new_order.activity;

import app.addressbook.AddressBookView;
import app.addressbook.NewOrderRouter;
import app.addressbook.NewOrderView;
import app.request.OrderFragment;
import app.request.OrderPresenter;
import app.request.OrderViewModel;

import mvp.BaseModule;

public class NewOrderModule extends BaseModule<NewOrderView,NewOrderView.NewOrderPresenter,AddressBookView,NewOrderRouter> {

    protected NewOrderModule(NewOrderView view) {
        super(view);
    }

    @Override
    public NewOrderView.NewOrderPresenter createPresenter() {
        return new OrderPresenter();
    }

    @Override
    public AddressBookView createInteractor() {
        return new OrderViewModel();
    }

    @Override
    public NewOrderRouter createRouter() {
        return new OrderFragment();
    }
}
