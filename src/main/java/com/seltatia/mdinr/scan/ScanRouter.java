/*
 * Carries out the scan screen's navigation. A result and a manual entry both open TEST_RESULTS
 * with an intent built by InrResultIntents, and then call release(). Back only calls release().
 */
package com.seltatia.mdinr.scan;

import app.inr.InrResultIntents;

import app.navigation.Screen;

import router.BaseRouter;

public class ScanRouter extends BaseRouter<ScanContract.ScanPresenter, Screen> implements ScanView {
    @Override
    public void showResults(String inrValue, String date, String time, String imagePath, boolean isScreenDetected) {
        getNavigator().navigate(Screen.TEST_RESULTS, InrResultIntents.buildResultIntent(inrValue, date, time, imagePath, isScreenDetected, false));
        release();
    }

    @Override
    public void navigateToManualEntry() {
        // Manual entry reuses the results screen with no reading: all values are null and the
        // screen-detected flag is true.
        getNavigator().navigate(Screen.TEST_RESULTS, InrResultIntents.buildResultIntent(null, null, null, null, true, false));
        release();
    }

    @Override
    public void navigateBack() {
        release();
    }
}
