/*
 * Adapts FingerprintManagerCompat authentication callbacks to a FingerprintListener. Each override
 * runs the superclass handler, passes the same arguments to the listener, then logs the event:
 * errors at error level, the rest at debug level. The listener is fixed at construction and is
 * never null-checked, so a null listener makes the first callback throw NullPointerException.
 */
package com.seltatia.mdinr.login;

import android.util.Log;

import androidx.core.hardware.fingerprint.FingerprintManagerCompat;

public class FingerprintCallback extends FingerprintManagerCompat.AuthenticationCallback {

    private static final String TAG = "FingerprintCallback";

    private FingerprintListener listener;

    /**
     * Package-private, so only classes in the login package can create the callback.
     */
    FingerprintCallback(FingerprintListener listener) {
        this.listener = listener;
    }

    @Override
    public void onAuthenticationError(int errorCode, CharSequence errString) {
        super.onAuthenticationError(errorCode, errString);
        listener.onError(errorCode, errString);
        Log.e(TAG, "Error message " + errorCode + " : " + errString);
    }

    @Override
    public void onAuthenticationHelp(int helpMsgId,
            CharSequence helpString) {
        super.onAuthenticationHelp(helpMsgId, helpString);
        listener.onHelp(helpMsgId, helpString);
        Log.d(TAG, "onAuthenticationHelp: " + helpMsgId + " helpString: " + helpString);
    }

    @Override
    public void onAuthenticationSucceeded(FingerprintManagerCompat.AuthenticationResult result) {
        super.onAuthenticationSucceeded(result);
        listener.onSucceeded(result);
        Log.d(TAG, "onAuthenticationSucceeded: " + result.toString());
    }

    @Override
    public void onAuthenticationFailed() {
        super.onAuthenticationFailed();
        listener.onFailed();
        Log.d(TAG, "onAuthenticationFailed");
    }

    /**
     * Has one method per overridden callback, each called with the callback's arguments unchanged.
     */
    public interface FingerprintListener {
        void onError(int errorCode, CharSequence errString);
        void onHelp(int helpMsgId, CharSequence helpString);
        void onSucceeded(FingerprintManagerCompat.AuthenticationResult result);
        void onFailed();
    }
}
