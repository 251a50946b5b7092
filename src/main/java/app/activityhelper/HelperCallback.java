/*
 * Callback contract that receives a presenter host, can be released, and gets each result as a
 * success flag, a token-typed request code and the returned intent.
 */
package app.activityhelper;

import android.content.Intent;

import presenter.PresenterHost;

public interface HelperCallback<P, S extends TypeRegistry.Token> {
    void release();

    void setPresenter(PresenterHost<P> presenterHost);

    void onResult(boolean ok, S requestCode, Intent data);
}
