/*
 * Routes the contact us screen. openSupportMessage passes Screen.SUPPORT_MESSAGE to the navigator
 * that BaseRouter provides. goBack is implemented in neither this class nor the interface.
 */
package com.seltatia.mdinr.contact_us;

import app.navigation.Screen;

import router.BaseRouter;

/**
 * Opens the support message screen on top of this one; going back ends this screen.
 */
public class ContactUsRouterImpl extends BaseRouter<ContactUsView.ContactUsPresenter, Screen> implements ContactUsRouter {

    @Override
    public void openSupportMessage() {
        getNavigator().navigate(Screen.SUPPORT_MESSAGE);
    }
}
