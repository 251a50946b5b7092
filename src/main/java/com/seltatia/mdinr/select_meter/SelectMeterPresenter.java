package com.seltatia.mdinr.select_meter;

import app.activityhelper.HelperCallback;
import app.navigation.Screen;

/**
 * Router contract for the select-meter screen. SelectMeterRouter implements it; close, which ends
 * the screen, comes from BaseRouter.
 */
public interface SelectMeterPresenter extends HelperCallback<SelectMeterView.SelectMeterViewPresenter, Screen> {
    void close();
}
