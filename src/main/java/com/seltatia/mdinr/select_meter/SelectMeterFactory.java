/*
 * Builds the three parts of the select-meter screen for BaseFactory: a SelectMeterModelImpl, a
 * SelectMeterPresenterImpl and, from createRouter, a SelectMeterRouter typed as
 * SelectMeterPresenter; the view goes to the superclass constructor.
 */
package com.seltatia.mdinr.select_meter;

import factory.BaseFactory;
import model.SelectMeterModel;
import model.SelectMeterModelImpl;

class SelectMeterFactory extends BaseFactory<SelectMeterView, SelectMeterView.SelectMeterViewPresenter, SelectMeterModel, SelectMeterPresenter> {

    SelectMeterFactory(SelectMeterView view) {
        super(view);
    }

    @Override
    public SelectMeterModel createModel() {
        return new SelectMeterModelImpl();
    }

    @Override
    public SelectMeterView.SelectMeterViewPresenter createPresenter() {
        return new SelectMeterPresenterImpl();
    }

    @Override
    public SelectMeterPresenter createRouter() {
        return new SelectMeterRouter();
    }
}
