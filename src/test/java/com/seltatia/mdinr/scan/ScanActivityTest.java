package com.seltatia.mdinr.scan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorManager;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.seltatia.lincare.mdinr.R;
import com.seltatia.mdinr.StubServer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

import java.io.File;

import devices.MeterScreenCamera;

@RunWith(RobolectricTestRunner.class)
public class ScanActivityTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /** J12: turned to landscape, the scan screen reads the meter screen from the camera and opens the result form with it. */
    @Test
    public void meterScreenIsReadIntoTheResultForm() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        MeterScreenCamera camera = new MeterScreenCamera(MeterScreenCamera.drawScreen(folder.getRoot(), "2.5", "12-14-26", "14:05"));
        camera.install();
        SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        ShadowSensorManager shadowSensors = shadowOf(sensors);
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        shadowSensors.addSensor(accelerometer);

        ActivityController<ScanActivity> controller = Robolectric.buildActivity(ScanActivity.class).setup();
        ScanActivity activity = controller.get();
        // the phone turned on its side (orientation 270)
        SensorEvent event = SensorEventBuilder.newBuilder(accelerometer, new float[]{9.8f, 0f, 0f}).build();
        shadowSensors.sendSensorEventToListeners(event, accelerometer);
        shadowOf(Looper.getMainLooper()).idle();

        View cameraView = activity.findViewById(R.id.open_cv_view);
        SurfaceHolder holder = ((SurfaceView) cameraView).getHolder();
        for (SurfaceHolder.Callback callback : shadowOf((SurfaceView) cameraView).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(holder);
            callback.surfaceChanged(holder, 0, 640, 480);
        }
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(camera.deliverFrame(cameraView));
        StubServer.await(() -> shadowOf(activity).peekNextStartedActivity() != null || !camera.deliverFrame(cameraView));
        Intent form = shadowOf(activity).getNextStartedActivity();
        assertNotNull(form);
        assertEquals("2.5", form.getStringExtra("inr_result_key"));
        assertEquals("12-14-26", form.getStringExtra("date_key"));
        assertEquals("14:05", form.getStringExtra("time_key"));
    }
}
