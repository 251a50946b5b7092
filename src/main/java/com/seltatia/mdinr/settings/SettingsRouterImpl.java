/*
 * Moves the settings screen to other screens and hands their results back to its view. Results are
 * sorted by the screen that produced them: SETTINGS goes to the contact-pick handler,
 * BARCODE_SCANNER to the scan handler, and SELECT_METER only calls onMeterSelectionResult, without
 * the intent.
 */
package com.seltatia.mdinr.settings;

import android.content.Intent;

import router.BaseRouter;

import com.seltatia.mdinr.select_meter.SelectMeterActivity;

import app.navigation.Screen;

class SettingsRouterImpl extends BaseRouter<SettingsContract.SettingsViewNavigator, Screen> implements SettingsView {
    @Override
    public void onResult(boolean resultOk, Screen iScreen, Intent iIntent) {
        super.onResult(resultOk, iScreen, iIntent);
        if (iScreen == Screen.SETTINGS) {
            getView().onContactPickResult(iIntent);
        } else if (iScreen == Screen.BARCODE_SCANNER) {
            getView().onBarcodeScanResult(iIntent);
        } else if (iScreen == Screen.SELECT_METER) {
            getView().onMeterSelectionResult();
        }
    }

    @Override
    public void openBarcodeScanner() {
        getHelper().openScreen(Screen.BARCODE_SCANNER);
    }

    @Override
    public void openMeterSelection(boolean showToast) {
        // showToast becomes the arguments of SelectMeterActivity, which is opened for a
        // result.
        getHelper().openScreenForResult(Screen.SELECT_METER, SelectMeterActivity.createArguments(showToast));
    }
}
