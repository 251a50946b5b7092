/*
 * Removes every cookie from the process-wide WebView CookieManager in one call.
 */
package app.util;

import android.webkit.CookieManager;

/**
 * Cookies of the app's web views, cleared at sign-out.
 */
public class CookieUtils {

    @SuppressWarnings("deprecation")
    public static void clearCookies() {
        // The deprecated call is used here, hence the suppression.
        CookieManager.getInstance().removeAllCookie();
    }
}
