/*
 * Lists the navigation calls the scan presenter makes: go back, open manual entry, or show a
 * reading together with its image path and screen-detected flag.
 */
package com.seltatia.mdinr.scan;

import app.activityhelper.HelperCallback;

import app.navigation.Screen;

public interface ScanView extends HelperCallback<ScanContract.ScanPresenter, Screen> {
    void navigateBack();

    void navigateToManualEntry();

    void showResults(String inrValue, String date, String time, String imagePath, boolean isScreenDetected);
}
