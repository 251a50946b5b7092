/*
 * Lists the two navigation steps the contact us presenter can ask for: the support message screen,
 * and back.
 */
package com.seltatia.mdinr.contact_us;

import app.activityhelper.HelperCallback;
import app.navigation.Screen;

public interface ContactUsRouter extends HelperCallback<ContactUsView.ContactUsPresenter, Screen> {
    void openSupportMessage();

    void goBack();
}
