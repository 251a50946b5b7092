/*
 * Supplies the home screen's parts to BasePresenterFactory: a HomeModel as the MainView, a
 * HomeRouter as the OrderPresenter and a HomePresenter as the view listener, with the view handed
 * to the base constructor.
 */
package com.seltatia.mdinr.home.activity;

import app.view.ContactView;
import app.view.MainView;
import app.view.OrderPresenter;

import mvp.BasePresenterFactory;

import app.home.HomePresenter;
import app.home.HomeModel;
import app.home.HomeRouter;

public class HomePresenterFactory extends BasePresenterFactory<ContactView, ContactView.HomeViewListener, MainView, OrderPresenter> {
    /**
     * Package-private, so only classes in this package, such as HomeActivity.createPresenter, can
     * build it.
     */
    HomePresenterFactory(ContactView view) {
        super(view);
    }

    @Override
    public MainView createMainView() {
        return new HomeModel();
    }

    @Override
    public OrderPresenter createOrderPresenter() {
        return new HomeRouter();
    }

    @Override
    public ContactView.HomeViewListener createViewListener() {
        return new HomePresenter();
    }
}
