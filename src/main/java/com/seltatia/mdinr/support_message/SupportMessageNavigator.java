/*
 * Navigation the support-message presenter needs: closing the screen after cancel or a successful
 * send.
 */
package com.seltatia.mdinr.support_message;

import app.activityhelper.HelperCallback;

import app.navigation.Screen;

public interface SupportMessageNavigator extends HelperCallback<SupportMessageContract.SupportMessagePresenter, Screen> {
    void close();
}
