/*
 * Static helpers for the UI and for device checks: placing a toast near a view, building the
 * branded terms-of-use text, hiding the soft keyboard, and testing for a camera and an enabled
 * Bluetooth adapter. None of them keep state between calls.
 */
package app.util;

import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.os.Build;
import android.text.Html;
import android.text.Layout;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AlignmentSpan;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.seltatia.lincare.mdinr.R;
import com.seltatia.mdinr.mdInrApplication;

public class KeyboardHelper {

    /*
     *         Show a toast positioned relative to the given view.
     */
    public static void showToastAboveView(Context context, View view, int text) {
        Rect r = new Rect();
        // The parent's height is subtracted from the offset below, so the view must have a parent.
        int heightdiff = ((View) view.getParent()).getHeight();
        boolean visible = view.getGlobalVisibleRect(r);

        int offset = 0;
        if (visible) {
            int top = r.top;
            int bottom = r.bottom;

            // Offset is view centre minus half the root height minus parent height plus 200; root
            // bottom 2000, view 300 to 500 and parent 100 give 400 - 1000 - 100 + 200 = -500, so
            // the toast sits 500 px above centre. A view that is not visible gets 0, which centres
            // the toast.
            int half = view.getRootView().getBottom() / 2;
            int avg = top + (bottom - top) / 2;
            if (avg <= half) {
                offset = -(half - avg) - heightdiff;
            } else {
                offset = (avg - half) - heightdiff;
            }
            offset += 200;
        }
        Toast t = Toast.makeText(context, text, Toast.LENGTH_SHORT);
        t.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL, 0, offset);
        t.show();
    }

    /**
     * The terms of use as getTermsOfUse gives them.
     */
    public static Spanned getTermsText(Context context) {
        return getTermsOfUse(context);
    }

    public static Spanned getTermsOfUse(Context context) {
        // Case-insensitive, so every spelling of the brand word in the terms string becomes the
        // app name.
        String pattern = mdInrApplication.isMdInrBrand() ? "(?i)mdINR" : "(?i)RCS";
        String appName = mdInrApplication.getAppName();
        String cs = context.getResources().getString(R.string.terms_of_use);
        cs = cs.replaceAll(pattern, appName);
        // Only the first len characters of the parsed text, the length of the title string, are
        // centred, which relies on the terms starting with that title.
        int len = context.getString(R.string.terms_and_conditions_html_title).length();
        Spanned spannedText;
        // Older versions use the one-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            spannedText = Html.fromHtml(cs, Html.FROM_HTML_MODE_COMPACT);
        } else {
            spannedText = Html.fromHtml(cs);
        }
        ((SpannableStringBuilder) spannedText).setSpan(new AlignmentSpan.Standard(Layout.Alignment.ALIGN_CENTER), 0, len, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannedText;
    }

    /*
     *         Hide Keyboard.
     */
    public static void hideKeyboard(Context context, View view) {
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
        }
    }

    public static boolean hasCamera(Context context) {
        return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA);
    }

    /**
     * False when the device has no Bluetooth adapter.
     */
    public static boolean isBluetoothEnabled(Context context) {
        BluetoothManager manager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
        // Each step is checked in turn, so a missing service or adapter gives false instead of an
        // exception.
        return manager != null && manager.getAdapter() != null && manager.getAdapter().isEnabled();
    }
}
