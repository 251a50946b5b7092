// Stand-in for simplezxing's com.acker.simplezxing.activity.CaptureActivity (library not served here):
// shows the back camera's preview, decodes each preview frame with ZXing core's QR reader until one holds a
// QR code, and returns its text under EXTRA_SCAN_RESULT with RESULT_OK (RESULT_CANCELED if the camera fails).
package com.acker.simplezxing.activity;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

@SuppressWarnings("deprecation")
public class CaptureActivity extends Activity implements SurfaceHolder.Callback, Camera.PreviewCallback {
    /** Key of the decoded text in the result intent. */
    public static final String EXTRA_SCAN_RESULT = "SCAN_RESULT";

    private final QRCodeReader mReader = new QRCodeReader();
    private Camera mCamera;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SurfaceView preview = new SurfaceView(this);
        preview.getHolder().addCallback(this);
        setContentView(preview);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        try {
            mCamera = Camera.open();
            mCamera.setDisplayOrientation(90);
            mCamera.setPreviewDisplay(holder);
            mCamera.startPreview();
            mCamera.setOneShotPreviewCallback(this);
        } catch (Exception e) {
            releaseCamera();
            setResult(RESULT_CANCELED);
            finish();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        releaseCamera();
    }

    /** A preview frame (NV21: its first width*height bytes are the luminance); asks for the next one until a QR code is read. */
    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        Camera.Size size = camera.getParameters().getPreviewSize();
        try {
            Result result = mReader.decode(new BinaryBitmap(new HybridBinarizer(
                    new PlanarYUVLuminanceSource(data, size.width, size.height, 0, 0, size.width, size.height, false))));
            setResult(RESULT_OK, new Intent().putExtra(EXTRA_SCAN_RESULT, result.getText()));
            finish();
        } catch (ReaderException | IllegalArgumentException e) {
            camera.setOneShotPreviewCallback(this);
        } finally {
            mReader.reset();
        }
    }

    private void releaseCamera() {
        if (mCamera != null) {
            mCamera.setPreviewCallback(null);
            mCamera.stopPreview();
            mCamera.release();
            mCamera = null;
        }
    }
}
