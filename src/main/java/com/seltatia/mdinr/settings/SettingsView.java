package com.seltatia.mdinr.settings;

import app.activityhelper.HelperCallback;
import app.navigation.Screen;

/**
 * Adds render and setLoading to the HelperCallback navigation contract.
 */
public interface SettingsView extends HelperCallback<SettingsContract.SettingsViewNavigator, Screen> {
    void render();

    void setLoading(boolean isLoading);
}
