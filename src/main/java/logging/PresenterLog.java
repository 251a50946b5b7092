/*
 * Forwards a presenter delegate's lifecycle event name to the app Logger, tagged with the delegate
 * itself.
 */
package logging;

import app.logging.Logger;

/**
 * Debug log of a presenter delegate's lifecycle events.
 */
public final class PresenterLog {

  private PresenterLog() {
  }

  public static void log(Object delegate, String event) {
    Logger.log(delegate, event);
  }
}
