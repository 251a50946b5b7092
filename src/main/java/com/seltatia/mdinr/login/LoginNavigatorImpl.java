/*
 * Routes out of login. openHome and openMainScreen both build the outgoing intent through
 * handOnNotify. That way a notify flag the login screen arrived with is carried to Home exactly
 * once, and openHelp does not carry it.
 */
package com.seltatia.mdinr.login;

import android.content.Intent;
import android.os.Bundle;

import com.seltatia.mdinr.settings.reminders_utils.NotificationScheduler;

import app.navigation.Screen;
import router.BaseRouter;

/**
 * Router for the login screen; each method hands a Screen to the navigator provided by BaseRouter.
 */
public class LoginNavigatorImpl extends BaseRouter<LoginView.LoginUiState, Screen> implements LoginNavigator {
    @Override
    public void openHelp() {
        getNavigator().navigate(Screen.HELP_SCREEN);
    }

    @Override
    public void openHome(Bundle data) {
        // The data extras are added after the carried flag, so a key present in both ends up with
        // the value from data.
        getNavigator().navigate(Screen.HOME, handOnNotify().putExtras(data));
    }

    @Override
    public void openMainScreen() {
        getNavigator().navigate(Screen.HOME, handOnNotify());
    }

    /**
     * Home texts the chosen contact when this screen was opened from the reminder notification: the
     * request moves on to Home.
     */
    private Intent handOnNotify() {
        Intent home = new Intent();
        Intent own = getIntent();
        if (own.hasExtra(NotificationScheduler.NOTIFY_SOMEONE_KEY)) {
            // If the extra is present but not a boolean, this reads false.
            home.putExtra(NotificationScheduler.NOTIFY_SOMEONE_KEY, own.getBooleanExtra(NotificationScheduler.NOTIFY_SOMEONE_KEY, false));
            // Removed from the login intent, so a later call, such as openHome after
            // openMainScreen, finds no flag and does not pass it on again.
            own.removeExtra(NotificationScheduler.NOTIFY_SOMEONE_KEY);
        }
        return home;
    }
}
