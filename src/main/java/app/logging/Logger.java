/*
 * Static debug-log helper; the private constructor keeps it from being instantiated.
 */
package app.logging;

import android.util.Log;

/**
 * Debug log of lifecycle events, tagged with the class of the object they happen to.
 */
public final class Logger {

  private Logger() {
  }

  public static void log(Object owner, String event) {
    // A null owner throws here.
    Log.d(owner.getClass().getSimpleName(), event);
  }
}
