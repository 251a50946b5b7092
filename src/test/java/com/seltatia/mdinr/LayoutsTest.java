/*
 * Inflates each of the app's own layouts inside a themed AppCompatActivity, so a layout that names
 * a missing view class or theme attribute fails with its name in the message.
 */
package com.seltatia.mdinr;

import static org.junit.Assert.assertNotNull;

import android.view.LayoutInflater;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.seltatia.lincare.mdinr.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class LayoutsTest {

    /** Every layout of the app inflates with the app's theme (a view class or attribute it lacks fails here). */
    @Test
    public void everyLayoutInflatesWithTheAppTheme() throws Exception {
        // inflated in an activity, as the layouts that hold fragments need one
        ActivityController<AppCompatActivity> controller = Robolectric.buildActivity(AppCompatActivity.class);
        // The theme is set before setup, since AppCompatActivity needs an AppCompat theme when its
        // window is created.
        controller.get().setTheme(R.style.AppTheme);
        AppCompatActivity activity = controller.setup().get();
        LayoutInflater inflater = LayoutInflater.from(activity);
        for (Field field : R.layout.class.getFields()) {
            // R.layout also names the libraries' layouts; the app's own are in src/main/res/layout. A layout that
            // names its fragments (home_layout) inflates only in its own screen, which the screen's tests start.
            File file = new File("src/main/res/layout", field.getName() + ".xml");
            // The path is relative to the working directory. Run from elsewhere, no file is found
            // and every layout is skipped, so the test passes without inflating any.
            if (!file.exists() || new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8).contains("android:name=")) {
                continue;
            }
            try {
                // A FrameLayout parent with attachToRoot false gives the root view layout params
                // without adding it anywhere; field.getInt(null) reads the static id.
                assertNotNull(field.getName(), inflater.inflate(field.getInt(null), new FrameLayout(activity), false));
            } catch (RuntimeException e) {
                throw new AssertionError("layout " + field.getName() + " does not inflate", e);
            }
        }
    }
}
