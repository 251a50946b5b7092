/*
 * Exposes a screen's presenter and builds the helper used as its router.
 */
package presenter;

import app.activityhelper.ActivityHelper;

public interface PresenterHost<P> {

    ActivityHelper createRouter();

    P getPresenter();
}
