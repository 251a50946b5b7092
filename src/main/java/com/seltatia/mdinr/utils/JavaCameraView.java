/*
 * Wraps OpenCV's camera view so that enabling it first marks the camera permission as granted and
 * then starts the bridge.
 */
package com.seltatia.mdinr.utils;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The scan screen's camera view (layout activity_scan): OpenCV's camera bridge over the device
 * camera, handing each preview frame to the listener set with setCvCameraViewListener between
 * enableView and disableView.
 */
public class JavaCameraView extends org.opencv.android.JavaCameraView {
    public JavaCameraView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The scan screen asks for the camera permission before it enables the view, so the bridge may
     * open the camera.
     */
    @Override
    public void enableView() {
        // The OpenCV bridge does not open the camera until this flag is set, so the call must come
        // before super.enableView().
        setCameraPermissionGranted();
        super.enableView();
    }
}
