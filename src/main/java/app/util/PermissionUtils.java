/*
 * Checks and requests runtime permissions. After a denial, it can show a dialog from which the
 * caller can send the user to this app's system settings page.
 */
package app.util;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.seltatia.lincare.mdinr.R;

public class PermissionUtils {

    public static boolean hasPermission(Activity activity, String permission) {
        return ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED;
    }

    public static void openAppSettings(Activity activity) {
        // The package uri selects this app's details page, and NEW_TASK starts it as a separate
        // task.
        Intent appSetting = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + activity.getPackageName()));
        appSetting.addCategory(Intent.CATEGORY_DEFAULT);
        appSetting.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(appSetting);
    }

    /**
     * The caller's listener runs on the open_settings button; the cancel button only dismisses the
     * dialog.
     */
    public static void showPermissionDeniedDialog(Context context, DialogInterface.OnClickListener onPositiveClick) {
        DialogUtils.showDialogWithColors(context, R.string.pemission_denied,
                R.string.permission_denied_message, R.string.open_settings,
                R.string.cancel, onPositiveClick,
                R.color.colorTabTextSelected, R.color.light_red);
    }

    public static void requestPermission(Activity activity, int requestCode, String permissionName) {
        // Requests a single permission; the system delivers the outcome to the activity's
        // permission result callback with this requestCode.
        ActivityCompat.requestPermissions(activity, new String[]{permissionName}, requestCode);
    }
}
