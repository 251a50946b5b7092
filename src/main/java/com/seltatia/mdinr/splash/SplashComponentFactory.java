/*
 * Builds the splash screen's parts for the base factory: a SplashModel with no behavior of its
 * own, a SplashPresenterImpl that starts navigation once a view attaches, and a
 * SplashNavigatorImpl.
 */
package com.seltatia.mdinr.splash;

import component.ComponentFactory;

import model.Model;

class SplashComponentFactory extends ComponentFactory<SplashContract, SplashContract.SplashPresenter, Model, SplashNavigator> {

    SplashComponentFactory(SplashContract mvpView) {
        super(mvpView);
    }

    @Override public Model createModel() {
        return new SplashModel();
    }

    @Override public SplashContract.SplashPresenter createPresenter() {
        return new SplashPresenterImpl();
    }

    @Override public SplashNavigator createNavigator() {
        return new SplashNavigatorImpl();
    }
}
