/*
 * Scans a meter's display through the camera, reads it with the OCRJINLib native OCR and hands the
 * reading to the presenter. onCreate locks the screen to portrait and waits for the device to be
 * turned to landscape. Only then is camera permission requested, and once it is granted initOpenCv
 * makes the camera view visible and enables it. Each frame goes through onCameraFrame. The first
 * frame that shows the meter screen starts a 15 s timer. A fully valid reading stops the timer and
 * is published once on scanResultRelay, and if the timer runs out first, the last partial reading
 * is published instead. The frame callback and the timer share scanResults, currentFrame,
 * screenDetected and resultSent. The presenter receives both results and the two button clicks
 * through the three PublishSubjects exposed via ScanContract.
 */
package com.seltatia.mdinr.scan;

import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import org.opencv.android.CameraBridgeViewBase;
import org.opencv.android.BaseLoaderCallback;

import com.seltatia.lincare.mdinr.R;
import com.seltatia.mdinr.data.data_model.ScanResults;
import com.seltatia.mdinr.utils.JavaCameraView;
import com.seltatia.mdinr.utils.OCRJINLib;

import component.MeterConnection;

import io.reactivex.disposables.CompositeDisposable;

import app.navigation.Screen;

import org.opencv.android.OpenCVLoader;
import org.opencv.core.Mat;
import org.opencv.imgproc.Imgproc;

import io.reactivex.Observable;

import io.reactivex.subjects.PublishSubject;

import app.ui.base.BaseLanguageActivity;

import app.util.InstanceHolder;
import app.util.PermissionUtils;

public class ScanActivity extends BaseLanguageActivity<ScanContract.ScanPresenter> implements CameraBridgeViewBase.CvCameraViewListener2, ScanContract {
    private static final String TAG = ScanActivity.class.getSimpleName();

    @BindView(R.id.btn_enter_manually)
    Button enterManuallyButton;

    @BindView(R.id.open_cv_view)
    JavaCameraView mOpenCvCameraView;
    private OrientationEventListener orientationListener;

    @BindView(R.id.tv_rotate)
    TextView rotateTextView;

    @BindView(R.id.rotation_tip)
    View rotationTip;

    @BindView(R.id.tv_info)
    TextView scanMessageTextView;
    /**
     * Created in onCreate. It runs for 15 s from the first screen detection and is cancelled as
     * soon as a complete reading arrives.
     */
    private CountDownTimer scanTimer;
    /**
     * Holds the OCR result of the latest frame, or null when OCR returned nothing. The timeout
     * reads it, so it must always reflect the most recent frame.
     */
    private ScanResults scanResults = null;
    /**
     * Holds the latest camera frame, so the timeout can save its image. It is released when the
     * camera stops.
     */
    private Mat currentFrame = null;
    /**
     * Guard that makes the timer start only once per detection. stopScanTimer clears it, and so
     * does a timeout with no result, so a later detection starts the timer again.
     */
    private boolean screenDetected = false;
    /**
     * Makes sure at most one result is published, whether from a complete reading or from the
     * timeout. Nothing in this class sets it back to false.
     */
    private boolean resultSent = false;
    /**
     * Set when the denial dialog sends the user to the app settings. onStart then asks for the
     * permission again on return and clears the flag.
     */
    private boolean openSettingsRequested = false;
    /**
     * Set once landscape is reached and never cleared. From then on, every onStart re-checks the
     * camera permission.
     */
    private boolean orientationPermissionPending = false;
    private CompositeDisposable disposables = new CompositeDisposable();
    /**
     * Status 0 is OpenCV's success code: the camera view is shown and started. Any other status
     * goes to the base class handling. initOpenCv only ever passes 0.
     */
    private BaseLoaderCallback openCvCallback = new BaseLoaderCallback(this) {
        @Override
        public void onManagerConnected(int status) {
            if (status != 0) {
                super.onManagerConnected(status);
                return;
            }
            Log.i(ScanActivity.TAG, "OpenCV loaded successfully");
            ScanActivity.this.mOpenCvCameraView.setVisibility(View.VISIBLE);
            ScanActivity.this.mOpenCvCameraView.enableView();
        }
    };
    /**
     * PublishSubjects deliver only to current subscribers, so the presenter must bind before any
     * click or result is emitted, or the event is lost.
     */
    private PublishSubject<InstanceHolder> enterManuallyRelay = PublishSubject.create();
    private PublishSubject<InstanceHolder> leftButtonRelay = PublishSubject.create();
    private PublishSubject<ScanResults> scanResultRelay = PublishSubject.create();

    @Override
    protected Screen getTracker() {
        return Screen.SCAN;
    }

    @Override
    public void onCameraViewStarted(int width, int height) {
        // Runs on every camera start and points the OCR library at the app's cache directory.
        OCRJINLib.init(getCacheDir().getPath());
        Log.d(TAG, "onCameraViewStarted() width = " + width + " height = " + height);
    }

    @Override
    public void onCameraViewStopped() {
        // The timeout would save the frame released below; the next detection after the camera
        // starts again starts it again
        stopScanTimer();
        Mat mat = this.currentFrame;
        if (mat != null) {
            mat.release();
        }
        Log.e(TAG, "onCameraViewStopped()");
    }

    @Override
    public Mat onCameraFrame(CameraBridgeViewBase.CvCameraViewFrame inputFrame) {
        // The frame is converted in place to BGRA for the OCR and then back to RGBA before it is
        // returned. The returned Mat is what the camera view displays, so the second conversion
        // must stay.
        this.currentFrame = inputFrame.rgba();
        Mat frame = this.currentFrame;
        Imgproc.cvtColor(frame, frame, Imgproc.COLOR_RGBA2BGRA);
        // process takes the native Mat address. Its result is cast to ScanResults and may be null
        // when nothing was read.
        this.scanResults = (ScanResults) OCRJINLib.process(this.currentFrame.getNativeObjAddr());
        ScanResults scanResults = this.scanResults;
        // The timeout starts once, when the meter screen is first recognised
        if (scanResults != null && scanResults.isScreenDetected() && !this.screenDetected) {
            this.screenDetected = true;
            postStartScanTimer();
        }
        // Partial data is only logged. The reading completes, and the timeout is cancelled, only
        // when every field is valid.
        ScanResults checkedResults = this.scanResults;
        if (checkedResults != null && checkedResults.isAnyDataValid()) {
            Log.d(TAG, "inr: " + this.scanResults.getInrValue() + "\n date: " + this.scanResults.getDate() + "\n time: " + this.scanResults.getTime());
            if (this.scanResults.isAllDataValid()) {
                // After the reading is sent, resultSent stops any later complete frame from saving
                // and publishing again.
                stopScanTimer();
                if (!this.resultSent) {
                    this.resultSent = true;
                    // The image is saved from the frame while it is still in BGRA order, before
                    // the conversion back to RGBA.
                    this.scanResults.setImagePath(OCRJINLib.saveImage(this.currentFrame.getNativeObjAddr()));
                    this.scanResultRelay.onNext(this.scanResults);
                }
            }
        }
        Mat outputFrame = this.currentFrame;
        Imgproc.cvtColor(outputFrame, outputFrame, Imgproc.COLOR_BGRA2RGBA);
        return this.currentFrame;
    }

    @Override
    public Observable<InstanceHolder> leftButtonClicks() {
        return this.leftButtonRelay;
    }

    @Override
    public Observable<InstanceHolder> enterManuallyClicks() {
        return this.enterManuallyRelay;
    }

    @Override
    public MeterConnection createMeterConnection() {
        return new ScanComponent(this);
    }

    @Override
    public Observable<ScanResults> scanResultStream() {
        return this.scanResultRelay;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // ButterKnife.bind must run before createScanTimer and setupCameraView, because
        // setupCameraView uses the bound camera view.
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(com.seltatia.lincare.mdinr.R.layout.activity_scan);
        ButterKnife.bind(this);
        createScanTimer();
        setupCameraView();
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setupOrientationListener();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Handles a return from the settings screen, or any restart after landscape was reached.
        // Only openSettingsRequested is cleared here.
        if (this.openSettingsRequested || this.orientationPermissionPending) {
            this.openSettingsRequested = false;
            requestCameraPermission();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        JavaCameraView javaCameraView = this.mOpenCvCameraView;
        // Stops the camera while paused. It is enabled again only through initOpenCv and the
        // loader callback.
        if (javaCameraView != null) {
            javaCameraView.disableView();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        JavaCameraView javaCameraView = this.mOpenCvCameraView;
        if (javaCameraView != null) {
            javaCameraView.disableView();
        }
        // Stays enabled until landscape is reached, so a screen left before that stops it here
        this.orientationListener.disable();
        this.disposables.dispose();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only one permission is ever requested, so only the first grant result is checked, and
        // the request code is not.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            initOpenCv();
        } else {
            // On denial, a dialog is shown whose button leads to onPermissionDialogResult.
            PermissionUtils.showPermissionDeniedDialog(this, (dialog, which) -> onPermissionDialogResult(dialog, which));
        }
    }

    private void onPermissionDialogResult(DialogInterface dialog, int which) {
        // The flag is set before the settings screen opens, so that the following onStart
        // re-requests the permission.
        this.openSettingsRequested = true;
        PermissionUtils.openAppSettings(this);
    }

    /**
     * The ids are given in ScanActivity_ViewBinding: tv_left_button calls this method. The event
     * carries only the shared InstanceHolder token.
     */
    @OnClick
    void leftBtnClick() {
        this.leftButtonRelay.onNext(InstanceHolder.instance);
    }

    /**
     * Called through the listener that ScanActivity_ViewBinding attaches to btn_enter_manually.
     */
    @OnClick
    void onEnterManuallyClick() {
        this.enterManuallyRelay.onNext(InstanceHolder.instance);
    }

    private void initOpenCv() {
        // If the bundled library fails to load, this only logs, and the camera view stays hidden.
        // On success, the loader callback is called directly with status 0.
        if (!OpenCVLoader.initDebug()) {
            Log.d(TAG, "Internal OpenCV library not found. Using OpenCV Manager for initialization");
        } else {
            Log.d(TAG, "OpenCV library found inside package. Using it!");
            this.openCvCallback.onManagerConnected(0);
        }
    }

    // After 15 s without a complete reading, whatever was recognised is sent on
    private void createScanTimer() {
        // Runs for 15000 ms and ticks every 100 ms. The ticks are ignored, so only onFinish
        // matters.
        this.scanTimer = new CountDownTimer(15000, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
            }

            @Override
            public void onFinish() {
                // The last frame's OCR found nothing: nothing is sent, and the next detection
                // starts the timer again
                if (ScanActivity.this.scanResults == null) {
                    ScanActivity.this.screenDetected = false;
                    return;
                }
                // An image is saved only when the last frame still showed the meter screen.
                if (ScanActivity.this.scanResults.isScreenDetected()) {
                    ScanActivity.this.scanResults.setImagePath(OCRJINLib.saveImage(ScanActivity.this.currentFrame.getNativeObjAddr()));
                }
                // The flag is set from the string "false" before publishing, so the result the
                // presenter passes to showResults carries it.
                ScanActivity.this.scanResults.setScreenDetected("false");
                if (!ScanActivity.this.resultSent) {
                    ScanActivity.this.resultSent = true;
                    ScanActivity.this.scanResultRelay.onNext(ScanActivity.this.scanResults);
                }
            }
        };
    }

    private void postStartScanTimer() {
        // The start is posted to the main looper, so the timer always starts there, whichever
        // thread calls onCameraFrame.
        new Handler(Looper.getMainLooper()).post(() -> startScanTimer());
    }

    private void stopScanTimer() {
        // Clearing the flag lets the next frame that shows the meter screen start the timer again.
        this.screenDetected = false;
        this.scanTimer.cancel();
    }

    private void startScanTimer() {
        this.scanTimer.start();
    }

    // The camera is only started once the device has been turned to landscape
    private void setupOrientationListener() {
        this.orientationListener = new OrientationEventListener(this, SensorManager.SENSOR_DELAY_NORMAL) {
            @Override
            public void onOrientationChanged(int orientation) {
                // OrientationEventListener reports degrees from 0 to 359, or -1 when the device
                // lies flat. This band is 60 degrees around 270, and -1 falls outside it.
                if (orientation >= 240 && orientation <= 300) {
                    ScanActivity.this.orientationPermissionPending = true;
                    ScanActivity.this.requestCameraPermission();
                    ScanActivity.this.rotationTip.setVisibility(View.GONE);
                    ScanActivity.this.rotateTextView.setVisibility(View.VISIBLE);
                    ScanActivity.this.enterManuallyButton.setVisibility(View.VISIBLE);
                    ScanActivity.this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                    // Disabling the listener here makes the landscape switch and the permission
                    // request happen only once.
                    ScanActivity.this.orientationListener.disable();
                }
            }
        };
        // On a device that cannot report its orientation, the listener is never enabled, so this
        // path never starts the camera.
        if (this.orientationListener.canDetectOrientation()) {
            this.orientationListener.enable();
        }
    }

    private void setupCameraView() {
        this.mOpenCvCameraView.setCvCameraViewListener(this);
    }

    private void requestCameraPermission() {
        if (!PermissionUtils.hasPermission(this, "android.permission.CAMERA")) {
            // The answer arrives in onRequestPermissionsResult. When the permission is already
            // held, OpenCV starts at once.
            PermissionUtils.requestPermission(this, 100, "android.permission.CAMERA");
        } else {
            initOpenCv();
        }
    }
}
