/*
 * Defines the scan screen's view side. The presenter type links it with the ScanView router and
 * the ScanModel. The view exposes three event streams for the presenter to subscribe to:
 * manual-entry clicks, left-button clicks and scan results.
 */
package com.seltatia.mdinr.scan;

import com.seltatia.mdinr.data.data_model.ScanResults;

import model.ScanModel;

import app.mvp.MvpPresenter;

import io.reactivex.Observable;

import app.util.InstanceHolder;

import views.BaseView;

public interface ScanContract extends BaseView<ScanContract.ScanPresenter> {

    interface ScanPresenter extends MvpPresenter<ScanContract, ScanView, ScanModel> {
    }

    Observable<InstanceHolder> enterManuallyClicks();

    Observable<InstanceHolder> leftButtonClicks();

    Observable<ScanResults> scanResultStream();
}
