/*
 * Supplies the insurance screen's MVP parts for a given InsuranceView: each create method returns
 * a new InsurancePresenterImpl, InsuranceRouterImpl or InsuranceModel.
 */
package com.seltatia.mdinr.insurance;

import factory.BaseComponentFactory;
import reminder.ReminderModel;

import com.seltatia.mdinr.insurance.InsuranceView.InsurancePresenter;

class InsuranceComponentFactory
        extends BaseComponentFactory<InsuranceView, InsurancePresenter, ReminderModel, InsuranceRouter> {

    InsuranceComponentFactory(InsuranceView view) {
        super(view);
    }

    @Override
    public InsurancePresenter createPresenter() {
        return new InsurancePresenterImpl();
    }

    @Override
    public InsuranceRouter createRouter() {
        return new InsuranceRouterImpl();
    }

    /**
     * The model slot is typed as ReminderModel; InsuranceModel is the implementation used here.
     */
    @Override
    public ReminderModel createModel() {
        return new InsuranceModel();
    }
}
