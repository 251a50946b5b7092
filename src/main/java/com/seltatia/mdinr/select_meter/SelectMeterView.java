/*
 * Contract that SelectMeterActivity implements: two event streams the presenter subscribes to,
 * plus the presenter type that ties this view to the SelectMeterPresenter router and
 * SelectMeterModel.
 */
package com.seltatia.mdinr.select_meter;

import app.inr.MeterModel;
import model.SelectMeterModel;
import app.mvp.MvpPresenter;
import io.reactivex.Observable;
import views.BaseView;
import app.util.InstanceHolder;

public interface SelectMeterView extends BaseView<SelectMeterView.SelectMeterViewPresenter> {

    Observable<MeterModel> meterSelections();

    Observable<InstanceHolder> leftButtonClicks();

    interface SelectMeterViewPresenter extends MvpPresenter<SelectMeterView, SelectMeterPresenter, SelectMeterModel> {
    }
}
