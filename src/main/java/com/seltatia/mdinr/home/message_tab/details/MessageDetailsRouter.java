/*
 * Lets the details presenter leave the screen through a single goBack call.
 */
package com.seltatia.mdinr.home.message_tab.details;

import app.activityhelper.HelperCallback;
import app.navigation.Screen;

public interface MessageDetailsRouter
        extends HelperCallback<MessageDetailsView.MessageDetailsPresenter, Screen> {

   void goBack();
}
