/*
 * Navigation the splash presenter needs: a single move to the login screen.
 */
package com.seltatia.mdinr.splash;

import app.activityhelper.HelperCallback;

import app.navigation.Screen;

public interface SplashNavigator extends HelperCallback<SplashContract.SplashPresenter, Screen> {
    void goToLogin();
}
