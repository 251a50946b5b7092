/*
 * Declares the exit callback and its reasons, each giving a delay in minutes before activities
 * close and whether the sign-in screen closes too; only BACK_PRESS sets that flag.
 */
package app.util;

public interface ExitHandler {

    enum ExitReason {
        BACK_PRESS(0, true),
        PICK_CONTACT(2),
        SEND_SMS(5),
        SEND_EMAIL(5),
        MAKE_CALL(10),
        /**
         * Half a minute, which minutesToMillis turns into 30,000 ms.
         */
        COLLAPSE(.5f),
        LOG_OUT(0);

        final float delayMinutes;
        final boolean closesLogin;

        ExitReason(float delayMinutes) {
            this(delayMinutes, false);
        }

        ExitReason(float delayMinutes, boolean closesLogin) {
            this.delayMinutes = delayMinutes;
            this.closesLogin = closesLogin;
        }
    }

    void exit(ExitReason reason);
}
