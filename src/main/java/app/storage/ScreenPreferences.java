/*
 * Remembers the last visited Screen in a private preferences file through one process-wide
 * instance, falling back to HOME when nothing is stored and never recording LOGIN; only the
 * Context passed on the first getInstance call is used to open the file.
 */
package app.storage;

import android.content.Context;
import android.content.SharedPreferences;

import app.navigation.Screen;

public class ScreenPreferences {
    private final SharedPreferences prefs;
    private static ScreenPreferences instance;

    private ScreenPreferences(Context context) {
        prefs = context.getSharedPreferences("screen_preferences", Context.MODE_PRIVATE);
    }

    public static synchronized ScreenPreferences getInstance(Context context) {
        if (instance == null) {
            instance = new ScreenPreferences(context);
        }
        return instance;
    }

    public Screen getLastScreen() {
        String screenName = prefs.getString("last_screen", null);
        // Screen.valueOf throws IllegalArgumentException if the stored name no longer matches a
        // Screen constant.
        return screenName != null ? Screen.valueOf(screenName) : Screen.HOME;
    }

    public void setLastScreen(Screen screen) {
        // Don't store LOGIN screen
        if (screen != Screen.LOGIN) {
            prefs.edit().putString("last_screen", screen.name()).apply();
        }
    }
}
