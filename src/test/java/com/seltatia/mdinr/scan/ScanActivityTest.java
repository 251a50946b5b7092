/*
 * Tests the meter-scanning screen. Orientation readings are fed straight into its orientation
 * listener, the camera permission answer is delivered by hand, and frames of a drawn meter screen
 * go to its camera-frame callback. Each test then checks which form intent the screen starts.
 * Private fields of the activity and of OpenCV's CameraBridgeViewBase are reached by reflection so
 * the tests can drive them and read them back. OpenCV must be initialised through initDebug before
 * any Mat is made.
 */
package com.seltatia.mdinr.scan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.view.OrientationEventListener;
import android.view.View;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.seltatia.lincare.mdinr.R;
import com.seltatia.mdinr.results.TestResultsActivity;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.opencv.android.CameraBridgeViewBase;
import org.opencv.android.OpenCVLoader;
import org.opencv.core.Mat;
import org.opencv.imgcodecs.Imgcodecs;
import org.opencv.imgproc.Imgproc;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSensor;

import devices.MeterScreenCamera;

@RunWith(RobolectricTestRunner.class)
public class ScanActivityTest {

    /**
     * JUnit creates a new instance of the class for each test, so every test gets its own activity
     * taken through create, start and resume.
     */
    private final ScanActivity activity = Robolectric.buildActivity(ScanActivity.class).setup().get();

    /** The phone turned to the given orientation, as the orientation sensor reports it. */
    private void turn(int degrees) throws Exception {
        // Calling the listener directly skips the sensor; the field name must match the activity's
        // private field exactly, or getDeclaredField throws.
        Field field = ScanActivity.class.getDeclaredField("orientationListener");
        field.setAccessible(true);
        ((OrientationEventListener) field.get(activity)).onOrientationChanged(degrees);
    }

    private static boolean enabled(View cameraView) throws Exception {
        // mEnabled is read by reflection, and it is true once the activity has enabled the camera
        // view after the grant.
        Field field = CameraBridgeViewBase.class.getDeclaredField("mEnabled");
        field.setAccessible(true);
        return field.getBoolean(cameraView);
    }

    @Test
    public void turnedToLandscapeTheCameraStartsAndAFullReadingOpensTheFormPrefilled() throws Exception {
        ShadowActivity screen = shadowOf(activity);
        // At 200 degrees no landscape is detected, so no permission is requested yet.
        turn(200);
        assertNull(screen.getLastRequestedPermission());

        // At 270 degrees the screen locks to landscape, hides the rotation tip and asks for the
        // camera with request code 100.
        turn(270);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());
        assertEquals(View.GONE, activity.findViewById(R.id.rotation_tip).getVisibility());
        ShadowActivity.PermissionsRequest request = screen.getLastRequestedPermission();
        assertEquals(100, request.requestCode);
        assertEquals(Manifest.permission.CAMERA, request.requestedPermissions[0]);
        screen.grantPermissions(Manifest.permission.CAMERA);
        // The shadow's grant does not call the activity back, so the result callback is invoked by
        // hand with the same code.
        activity.onRequestPermissionsResult(100, request.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        assertTrue(enabled(activity.findViewById(R.id.open_cv_view)));

        // One camera frame of the meter's screen handed on as the camera view hands it on.
        assertTrue(OpenCVLoader.initDebug());
        // drawScreen writes a picture of a meter screen showing the given INR, date and time into
        // the cache directory.
        File picture = MeterScreenCamera.drawScreen(activity.getCacheDir(), "2.7", "12-15-26", "08:05");
        cameraFrame(picture);
        // Starting the form is posted to the main looper, so it must run before the started intent
        // can be read.
        shadowOf(android.os.Looper.getMainLooper()).idle();

        Intent form = screen.getNextStartedActivity();
        assertEquals(TestResultsActivity.class.getName(), form.getComponent().getClassName());
        assertEquals("2.7", form.getStringExtra("inr_result_key"));
        assertEquals("12-15-26", form.getStringExtra("date_key"));
        // The reader hands on "08:05" as "8:05", without the leading zero of the hour.
        assertEquals("8:05", form.getStringExtra("time_key"));
        assertTrue(new File(form.getStringExtra("inr_result_image_key")).isFile());
    }

    @Test
    public void deniedCameraOffersTheSettingsAndEnterManuallyOpensAnEmptyForm() throws Exception {
        // 300 degrees also counts as landscape, so the request with code 100 goes out, and the
        // denial then shows the permission-denied dialog.
        turn(300);
        activity.onRequestPermissionsResult(100, new String[]{Manifest.permission.CAMERA}, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.permission_denied_message),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());

        // Entering manually still opens the form, with no INR value and is_data_detected_key set
        // to true.
        activity.findViewById(R.id.btn_enter_manually).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        Intent form = shadowOf(activity).getNextStartedActivity();
        assertNotNull(form);
        assertEquals(TestResultsActivity.class.getName(), form.getComponent().getClassName());
        assertNull(form.getStringExtra("inr_result_key"));
        assertTrue(form.getBooleanExtra("is_data_detected_key", false));
    }

    @Test
    public void cameraStoppedBeforeTheTimeoutEndsSendsNothing() throws Exception {
        // A frame where the screen is found but only the INR is read starts the 15 s timeout.
        assertTrue(OpenCVLoader.initDebug());
        // Empty date and time strings draw a screen on which only the INR can be read.
        cameraFrame(MeterScreenCamera.drawScreen(activity.getCacheDir(), "2.7", "", ""));
        shadowOf(Looper.getMainLooper()).idle();

        // The screen pauses: the camera view stops and releases the frame.
        activity.onCameraViewStopped();
        // Idling past the 15 s timeout starts nothing, because stopping the camera view dropped
        // the pending timeout.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(16));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void closedBeforeTurningToLandscapeTheScreenStopsWatchingTheOrientation() throws Exception {
        // An accelerometer is added so the orientation listener has a sensor to register with;
        // without one the listener list would stay empty and the final check would prove nothing.
        SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        ActivityController<ScanActivity> scan = Robolectric.buildActivity(ScanActivity.class).setup();
        assertFalse(shadowOf(sensors).getListeners().isEmpty());
        // The full teardown runs before any landscape turn, and it must still unregister the
        // listener.
        scan.pause().stop().destroy();
        assertTrue(shadowOf(sensors).getListeners().isEmpty());
    }

    /** One camera frame of the picture handed on as the camera view hands it on. */
    private void cameraFrame(File picture) {
        // imread loads the picture as BGR, and the conversion gives the RGBA frame that the
        // activity's callback is written for.
        Mat frame = Imgcodecs.imread(picture.getPath());
        Imgproc.cvtColor(frame, frame, Imgproc.COLOR_BGR2RGBA);
        // The frame size is reported through onCameraViewStarted before the frame arrives, just as
        // the camera view does.
        activity.onCameraViewStarted(frame.cols(), frame.rows());
        activity.onCameraFrame(new CameraBridgeViewBase.CvCameraViewFrame() {
            @Override
            public Mat rgba() {
                return frame;
            }

            @Override
            public Mat gray() {
                return frame;
            }
        });
    }
}
