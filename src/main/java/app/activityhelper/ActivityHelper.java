/*
 * Declares what a screen helper offers: starting screens keyed by registry tokens, requesting
 * permissions, passing intents and bundles, saving and restoring state, and cancelling or
 * finishing its host.
 */
package app.activityhelper;

import android.content.Intent;
import android.os.Bundle;

public interface ActivityHelper {
    void startWithIntent(TypeRegistry.Token token, Intent intent);

    void startWithBundle(TypeRegistry.Token token, Bundle bundle);
    void requestPermission(TypeRegistry.Token token);

    void handleIntent(Intent intent);

    Bundle saveState();
    void restoreState(Bundle savedInstanceState);
    void setBundle(Bundle b);
    Intent getIntent();
    void setIntent(Intent intent);

    void cancel();

    void finish();
}
