/*
 * The help screen's navigation contract: one goBack action on top of HelperCallback.
 */
package com.seltatia.mdinr.help;

import app.navigation.Screen;

import app.activityhelper.HelperCallback;

public interface HelpRouter extends HelperCallback<HelpView.HelpPresenter, Screen> {
    void goBack();
}
