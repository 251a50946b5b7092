/*
 * Routes the self-test flow to the scan, result, barcode-scanner and settings screens through the
 * router from BaseRouter, and passes barcode scan results back to the view.
 */
package selftest;

import android.content.Intent;

import app.inr.InrResultIntents;

import com.seltatia.mdinr.settings.SettingsActivity;

import app.navigation.Screen;

import app.view.SettingsPresenter;
import app.view.SettingsView;

import router.BaseRouter;

import app.home.HomeTab;

public class SelfTestNavigator extends BaseRouter<SettingsView.SettingsViewContract, Screen> implements SettingsPresenter {

    @Override
    public void openResultEntry(boolean loading) {
        // When true, opens the scan screen; when false, opens the test-results screen for a
        // result, with an intent built from four nulls and the flags true and false.
        if(loading)
            getRouter().openScreen(Screen.SCAN);
        else
            getRouter().openScreenWithResult(Screen.TEST_RESULTS, InrResultIntents.buildResultIntent(null, null,null,null,true,false));
    }

    @Override
    public void onResult(boolean success, Screen requestCode, Intent data) {
        // The base class handles every result first; only a BARCODE_SCANNER result is then passed
        // to the view.
        super.onResult(success, requestCode, data);
        if (requestCode == Screen.BARCODE_SCANNER) {
            getView().onKeyScanned(data);
        }
    }

    @Override
    public void openBarcodeScanner() {
        getRouter().openScreen(Screen.BARCODE_SCANNER);
    }

    @Override
    public void openSettings(HomeTab item) {
        getRouter().openScreenWithArguments(Screen.SETTINGS, SettingsActivity.createArguments(item));
    }

}
