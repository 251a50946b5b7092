/*
 * Subscribes to the view's two event streams in attachView. A picked meter is saved through the
 * model and then the router closes the screen, while a left-button tap only closes it.
 */
package com.seltatia.mdinr.select_meter;

import android.annotation.SuppressLint;

import app.inr.MeterModel;
import model.SelectMeterModel;
import presenter.BasePresenter;
import app.util.InstanceHolder;

class SelectMeterPresenterImpl extends BasePresenter<SelectMeterView, SelectMeterPresenter, SelectMeterModel> implements SelectMeterView.SelectMeterViewPresenter {

    private void onLeftButtonEvent(InstanceHolder holder) {
        getRouter().close();
    }

    private void onMeterPicked(MeterModel meter) {
        getModel().saveMeter(meter);
        getRouter().close();
    }

    @SuppressLint("CheckResult")
    @Override
    public void attachView(SelectMeterView view) {
        super.attachView(view);
        // The values returned by subscribe are discarded here, which is what the CheckResult
        // suppression covers.
        observe(view.leftButtonClicks())
                .subscribe(this::onLeftButtonEvent);
        observe(view.meterSelections())
                .subscribe(this::onMeterPicked);

    }

}
