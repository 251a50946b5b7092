/*
 * Navigation callbacks for the order flow, keyed by Screen, plus going back.
 */
package app.addressbook;

import app.activityhelper.HelperCallback;
import app.navigation.Screen;

public interface NewOrderRouter extends HelperCallback<NewOrderView.NewOrderPresenter, Screen> {
    void goBack();
}
