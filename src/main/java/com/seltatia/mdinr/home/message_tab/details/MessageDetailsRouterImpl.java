/*
 * Implements goBack by calling the base router's release; this router has no other route of its
 * own.
 */
package com.seltatia.mdinr.home.message_tab.details;

import app.navigation.Screen;
import router.BaseRouter;

public class MessageDetailsRouterImpl
        extends BaseRouter<MessageDetailsView.MessageDetailsPresenter, Screen>
        implements MessageDetailsRouter {


    @Override
    public void goBack() {
        release();
    }
}
