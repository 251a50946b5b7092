/*
 * Routes a dialog result code to a listener: 1 calls onPrimary, 2 calls onSecondary, and any other
 * code calls neither.
 */
package app.util;

public class DialogResultHandler {
    public interface ResultListener {
        void onPrimary();
        void onSecondary();
    }

    public static void dispatchResult(int code, ResultListener listener){
        switch (code) {
            case 1:
                listener.onPrimary();
                break;
            case 2:
                listener.onSecondary();
                break;
        }
    }
}
