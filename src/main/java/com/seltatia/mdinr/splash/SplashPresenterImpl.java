/*
 * As soon as a view attaches, the splash presenter finishes the base attach and immediately asks
 * its navigator to go to login.
 */
package com.seltatia.mdinr.splash;

import model.Model;

import presenter.BasePresenter;

class SplashPresenterImpl extends BasePresenter<SplashContract, SplashNavigator, Model> implements SplashContract.SplashPresenter {

    @Override public void onViewAttached(SplashContract view) {
        super.onViewAttached(view);
        getNavigator().goToLogin();
    }
}
