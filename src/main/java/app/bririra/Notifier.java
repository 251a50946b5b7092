/*
 * Stores the context it is built with and has no methods of its own.
 */
package app.bririra;

import android.content.Context;

/**
 * Made by the results presenter with the application context, for telling the user about meter
 * results.
 */
public class Notifier {

    private final Context context;

    public Notifier(Context context) {
        this.context = context;
    }
}
