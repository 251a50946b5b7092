/*
 * Routes from the splash screen to Screen.LOGIN and then calls the base router's release().
 */
package com.seltatia.mdinr.splash;

import app.navigation.Screen;

import router.BaseRouter;

public class SplashNavigatorImpl extends BaseRouter<SplashContract.SplashPresenter, Screen> implements SplashNavigator {


    @Override
    public void goToLogin() {
        getRouter().navigateTo(Screen.LOGIN);
        release();
    }
}
