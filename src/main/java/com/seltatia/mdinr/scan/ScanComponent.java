/*
 * Builds the scan screen's parts for BaseComponent from the ScanContract view it is given: a new
 * ScanPresenterImpl, a ScanRouter as the navigation side, and a new ScanModelImpl on each call.
 */
package com.seltatia.mdinr.scan;

import component.BaseComponent;

import model.ScanModel;
import model.ScanModelImpl;

public class ScanComponent extends BaseComponent<ScanContract, ScanContract.ScanPresenter, ScanModel, ScanView> {
    ScanComponent(ScanContract view) {
        super(view);
    }

    @Override
    public ScanContract.ScanPresenter createPresenter() {
        return new ScanPresenterImpl();
    }

    @Override
    public ScanView createRouter() {
        return new ScanRouter();
    }

    @Override
    public ScanModel createModel() {
        return new ScanModelImpl();
    }
}
