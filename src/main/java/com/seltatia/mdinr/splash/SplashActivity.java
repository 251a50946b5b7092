/*
 * Splash screen activity: it reports Screen.SPLASH as its tracked screen, builds its model,
 * presenter and navigator through SplashComponentFactory, and on creation switches to the language
 * the application reports.
 */
package com.seltatia.mdinr.splash;

import android.os.Bundle;

import component.MeterConnection;

import app.navigation.Screen;

import app.ui.base.BaseLanguageActivity;

import com.seltatia.mdinr.mdInrApplication;

public class SplashActivity extends BaseLanguageActivity<SplashContract.SplashPresenter> implements SplashContract {

    @Override protected Screen getTracker() {
        return Screen.SPLASH;
    }

    @Override public MeterConnection createComponent() {
        return new SplashComponentFactory(this);
    }

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        changeLanguage(mdInrApplication.getLanguage());
    }
}
