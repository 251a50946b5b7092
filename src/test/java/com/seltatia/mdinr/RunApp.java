/*
 * Runs the app from its launch intent with ClinicServer answering its requests, following the
 * chain of activities each one starts until one starts nothing. The last activity's decor view is
 * measured and laid out at a fixed pixel size, printed as an indented tree by dump, and drawn into
 * one bitmap. Each dialog still showing is then laid out, printed and drawn centred on top before
 * the bitmap is saved as a PNG.
 */
package com.seltatia.mdinr;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import clinicserver.ClinicServer;

/**
 * Starts the app as its host would: the clinic server stand-in on this machine, then the manifest's LAUNCHER activity
 * with the app's own Application under Robolectric, following each activity that the app starts. Prints the view tree
 * of the screen it ends on and of the dialogs it shows, and writes them into target/screen.png.
 * Run: mvn -B -ntp test -Dtest=RunApp -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RunApp {

    @Test
    public void run() throws Exception {
        // The server is started before any activity, so the API base URL property points at it
        // when the app's first request goes out.
        ClinicServer server = StubServer.start();
        System.out.println("== clinic server stand-in at " + server.getBaseUrl());
        Context app = RuntimeEnvironment.getApplication();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity activity = null;
        // Each pass builds the started activity, idles the main looper so posted work runs, and
        // takes the next intent it started. A null launch intent leaves activity null, and the
        // window lookup below then fails.
        while (intent != null) {
            Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            activity = Robolectric.buildActivity(cls, intent).setup().get();
            shadowOf(Looper.getMainLooper()).idle();
            intent = shadowOf(activity).getNextStartedActivity();
        }
        View root = activity.getWindow().getDecorView();
        // 720 x 1280 pixels is the configured 360 x 640 dp screen at xhdpi's density of 2.
        int w = 720, h = 1280;
        root.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, w, h);
        System.out.println("== " + activity.getClass().getName() + " (application " + activity.getApplication().getClass().getName() + ")");
        dump(root, "");
        File out = new File(System.getProperty("screen.png", "target/screen.png"));
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        root.draw(canvas);
        // The dialogs the screen shows (e.g. a DialogFragment) have windows of their own: printed and drawn over it.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            // getShownDialogs also keeps dialogs that were dismissed later, so only those still
            // showing are drawn.
            if (!dialog.isShowing()) continue;
            View window = dialog.getWindow().getDecorView();
            // AT_MOST lets the dialog take its own size up to the screen, and the translation then
            // centres it: a 600 px wide dialog is shifted (720 - 600) / 2 = 60 px right. save and
            // restore keep one dialog's shift from adding to the next.
            window.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.AT_MOST),
                    View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.AT_MOST));
            window.layout(0, 0, window.getMeasuredWidth(), window.getMeasuredHeight());
            System.out.println("== dialog " + dialog.getClass().getName());
            dump(window, "  ");
            canvas.save();
            canvas.translate((w - window.getWidth()) / 2f, (h - window.getHeight()) / 2f);
            window.draw(canvas);
            canvas.restore();
        }
        // PNG is lossless, so the quality value 100 has no effect.
        try (OutputStream os = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
        }
        System.out.println("== screenshot " + out.getAbsolutePath() + " (" + out.length() + " bytes)");
    }

    private static void dump(View v, String indent) {
        StringBuilder s = new StringBuilder(indent).append(v.getClass().getSimpleName());
        if (v.getId() != View.NO_ID) {
            // An id set in code has no resource entry, so the lookup throws; the name is then left
            // out and the line is still printed.
            try {
                s.append(" #").append(v.getResources().getResourceEntryName(v.getId()));
            } catch (RuntimeException ignored) {
            }
        }
        if (v instanceof TextView) s.append(" \"").append(((TextView) v).getText()).append('"');
        s.append(" ").append(v.getWidth()).append('x').append(v.getHeight());
        if (v.getVisibility() != View.VISIBLE) s.append(" (hidden)");
        System.out.println(s);
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) dump(g.getChildAt(i), indent + "  ");
        }
    }
}
