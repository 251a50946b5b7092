/*
 * Splash view contract and nested presenter type; neither adds methods to its base interface.
 */
package com.seltatia.mdinr.splash;

import model.Model;

import app.mvp.MvpPresenter;

import views.BaseView;

public interface SplashContract extends BaseView<SplashContract.SplashPresenter> {
    interface SplashPresenter extends MvpPresenter<SplashContract, SplashNavigator, Model> {
    }
}
