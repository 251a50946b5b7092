/*
 * Connects the scan view's event streams to navigation. bindModel subscribes to the manual-entry
 * clicks, the left-button clicks and the scan results. Each event is turned into a ScanView call
 * obtained through getView.
 */
package com.seltatia.mdinr.scan;

import android.annotation.SuppressLint;

import com.seltatia.mdinr.data.data_model.ScanResults;

import model.ScanModel;

import presenters.BasePresenter;

import app.util.InstanceHolder;

public class ScanPresenterImpl extends BasePresenter<ScanContract, ScanView, ScanModel> implements ScanContract.ScanPresenter {
    @Override
    @SuppressLint({"CheckResult"})
    public void bindModel(ScanContract view) {
        super.bindModel(view);
        // The Disposables returned by these subscribe calls are not kept here, which is why the
        // CheckResult lint warning is suppressed.
        subscribeTo(view.enterManuallyClicks()).subscribe(click -> onEnterManuallyClicked(click));
        subscribeTo(view.leftButtonClicks()).subscribe(click -> onLeftButtonClicked(click));
        subscribeTo(view.scanResultStream()).subscribe(result -> onScanResult(result));
    }

    private void onEnterManuallyClicked(InstanceHolder instanceHolder) {
        getView().navigateToManualEntry();
    }

    private void onLeftButtonClicked(InstanceHolder instanceHolder) {
        getView().navigateBack();
    }

    private void onScanResult(ScanResults scanResult) {
        // Passes the reading's fields on unchanged. After a timeout without a detected screen, the
        // image path is whatever the result already held.
        getView().showResults(scanResult.getInrValue(), scanResult.getDate(), scanResult.getTime(), scanResult.getImagePath(), scanResult.isScreenDetected());
    }
}
