package com.seltatia.mdinr.select_meter;

import app.inr.MeterModel;
import model.SelectMeterModel;
import app.mvp.MvpPresenter;
import t9.f_2;
import ui.BaseView;
import app.util2.InstanceHolder;

/**
 * View contract: it exposes streams of meter picks and left-button clicks for the presenter to
 * observe.
 */
public interface SelectMeterView extends BaseView<SelectMeterView.SelectMeterViewPresenter> {

    f_2<MeterModel> meterSelections();

    f_2<InstanceHolder> leftButtonClicks();

    interface SelectMeterViewPresenter extends MvpPresenter<SelectMeterView, SelectMeterPresenter, SelectMeterModel> {
    }
}
