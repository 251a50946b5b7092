package com.seltatia.mdinr.login;

import android.os.Bundle;

import app.navigation.Screen;
import router.BaseRouter;

/**
 * Router for the login screen; each method hands a Screen to the navigator provided by BaseRouter.
 */
public class LoginNavigator2 extends BaseRouter<LoginView.LoginUiState, Screen> implements LoginNavigator {
    @Override
    public void openRegistration() {
        getNavigator().navigate(Screen.HELP_SCREEN);
    }

    @Override
    public void openHome(Bundle data) {
        getNavigator().navigateWithData(Screen.HOME, data);
    }

    @Override
    public void openMainScreen() {
        getNavigator().navigate(Screen.HOME);
    }
}
