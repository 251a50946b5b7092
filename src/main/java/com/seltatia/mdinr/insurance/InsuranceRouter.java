/*
 * Navigation contract for the insurance screen: close ends it, and getInsurances returns the
 * policies the presenter loads into the form.
 */
package com.seltatia.mdinr.insurance;

import app.activityhelper.HelperCallback;
import app.navigation.Screen;

import com.seltatia.mdinr.data.data_model.Insurance;
import com.seltatia.mdinr.insurance.InsuranceView.InsurancePresenter;

import java.util.List;

public interface InsuranceRouter extends HelperCallback<InsurancePresenter, Screen> {

    void close();

    List<Insurance> getInsurances();

}
