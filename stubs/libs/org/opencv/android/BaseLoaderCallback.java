// Stand-in for OpenCV's org.opencv.android.BaseLoaderCallback, removed from OpenCV 4.9.0 (the served version).
package org.opencv.android;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.util.Log;

/**
 * Told how loading OpenCV went. Status 0 is success and needs nothing more; on any other status
 * the default tells the user and closes the activity it was made for.
 */
public abstract class BaseLoaderCallback {
    private static final String TAG = "OpenCVLoader/BaseLoaderCallback";
    protected Context mAppContext;

    public BaseLoaderCallback(Context AppContext) {
        mAppContext = AppContext;
    }

    public void onManagerConnected(int status) {
        if (status == 0) {
            return;
        }
        Log.e(TAG, "OpenCV loading failed with status " + status);
        // A context that is not an Activity only gets the log entry here, whereas OpenCV's class
        // casts it to Activity without checking.
        if (mAppContext instanceof Activity) {
            Activity activity = (Activity) mAppContext;
            new AlertDialog.Builder(activity)
                    .setTitle("OpenCV error")
                    .setMessage("OpenCV was not initialised correctly. Application will be shut down")
                    .setCancelable(false)
                    .setPositiveButton("OK", (dialog, which) -> {
                        dialog.dismiss();
                        activity.finish();
                    })
                    .show();
        }
    }
}
