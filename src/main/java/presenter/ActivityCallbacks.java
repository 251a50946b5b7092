/*
 * Lets an activity pass back results with their request token and register disposables.
 */
package presenter;

import android.content.Intent;

import app.activityhelper.TypeRegistry;

import io.reactivex.disposables.Disposable;

public interface ActivityCallbacks {
    void handleActivityResult(boolean isResultOk, TypeRegistry.Token token, Intent data);

    void addSubscription(Disposable disposable);
}
