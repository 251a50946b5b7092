/*
 * Binds ScanActivity's views and clicks for ButterKnife. The constructor looks up each required
 * view by id, casting it where a field has a narrower type, and attaches debouncing click
 * listeners that call onEnterManuallyClick and leftBtnClick. It keeps the target and both clicked
 * views so that unbind can null the fields and detach the listeners. A second unbind throws.
 */
package com.seltatia.mdinr.scan;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.internal.Utils;
import butterknife.internal.DebouncingOnClickListener;

import butterknife.Unbinder;

import com.seltatia.lincare.mdinr.R;
import com.seltatia.mdinr.utils.JavaCameraView;

public class ScanActivity_ViewBinding implements Unbinder {
    /**
     * Set to null by unbind, and that null is how a repeated unbind is detected.
     */
    private ScanActivity target;
    private View leftButtonView;
    private View enterManuallyView;

    public ScanActivity_ViewBinding(ScanActivity target, View source) {
        this.target = target;
        target.mOpenCvCameraView = Utils.findRequiredViewAsType(source, R.id.open_cv_view, "field 'mOpenCvCameraView'", JavaCameraView.class);
        target.scanMessageTextView = Utils.findRequiredViewAsType(source, R.id.tv_info, "field 'scanMessageTextView'", TextView.class);
        target.rotateTextView = Utils.findRequiredViewAsType(source, R.id.tv_rotate, "field 'rotateTextView'", TextView.class);
        // A single lookup serves both the field and the click method, and the quoted text names
        // both in ButterKnife's error message.
        View view = Utils.findRequiredView(source, R.id.btn_enter_manually, "field 'enterManuallyButton' and method 'onEnterManuallyClick'");
        target.enterManuallyButton = Utils.castView(view, R.id.btn_enter_manually, "field 'enterManuallyButton'", Button.class);
        this.enterManuallyView = view;
        // ButterKnife's debouncing listener drops rapid repeat clicks, so one tap emits one
        // manual-entry event.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onEnterManuallyClick();
            }
        });
        target.rotationTip = Utils.findRequiredView(source, R.id.rotation_tip, "field 'rotationTip'");
        // This view is bound only for its click and is not stored in any activity field.
        View view2 = Utils.findRequiredView(source, R.id.tv_left_button, "method 'leftBtnClick'");
        this.leftButtonView = view2;
        view2.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.leftBtnClick();
            }
        });
    }

    @Override
    public void unbind() {
        ScanActivity target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;
        target.mOpenCvCameraView = null;
        target.scanMessageTextView = null;
        target.rotateTextView = null;
        target.enterManuallyButton = null;
        target.rotationTip = null;
        // Listeners are detached before the view references are dropped, so the views no longer
        // call into the released activity.
        this.enterManuallyView.setOnClickListener(null);
        this.enterManuallyView = null;
        this.leftButtonView.setOnClickListener(null);
        this.leftButtonView = null;
    }
}
