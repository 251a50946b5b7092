package com.seltatia.mdinr.settings;

import app.activityhelper.HelperCallback;
import app.navigation.Screen;

/**
 * Adds openBarcodeScanner and openMeterSelection to the HelperCallback navigation contract.
 */
public interface SettingsView extends HelperCallback<SettingsContract.SettingsViewNavigator, Screen> {
    void openBarcodeScanner();

    void openMeterSelection(boolean showToast);
}
