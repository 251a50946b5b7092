/*
 * Declares nothing of its own; everything comes from BaseRouter.
 */
package com.seltatia.mdinr.select_meter;

import app.navigation.Screen;
import router.BaseRouter;

class SelectMeterRouter extends BaseRouter<SelectMeterView.SelectMeterViewPresenter, Screen> implements SelectMeterPresenter {
}
