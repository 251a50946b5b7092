/*
 * Screen changes the login presenter asks for, on top of HelperCallback typed by LoginUiState and
 * Screen.
 */
package com.seltatia.mdinr.login;

import android.os.Bundle;

import app.activityhelper.HelperCallback;
import app.navigation.Screen;

public interface LoginNavigator extends HelperCallback<LoginView.LoginUiState, Screen> {
    void openHome(Bundle arg);
    void openHelp();
    void openMainScreen();
}
