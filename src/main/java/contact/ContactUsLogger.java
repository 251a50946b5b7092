/*
 * Logs the name of the screen that was opened, at construction.
 */
package contact;

import android.app.Activity;

import app.logging.Logger;

/**
 * Logs that a screen from which the user may have to contact us was opened.
 */
public class ContactUsLogger {

    public ContactUsLogger(Activity activity) {
        // The logger itself is the source and the activity's simple class name is the message, so
        // a screen class named SettingsActivity logs "SettingsActivity".
        Logger.log(this, activity.getClass().getSimpleName());
    }
}
