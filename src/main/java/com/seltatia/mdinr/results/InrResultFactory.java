/*
 * Builds the parts of the INR result screen for the given view. InrPresenter is the model,
 * InrResultPresenter is the view model and InrResultModelImpl is the state.
 */
package com.seltatia.mdinr.results;

import factory.PresenterFactory;
import app.inr.InrContract;
import app.inr.InrPresenter;

public class InrResultFactory extends PresenterFactory<InrResultView, InrResultView.InrResultViewModel, InrContract, TestResultsState> {

    @Override
    public InrContract createModel() {
        return new InrPresenter();
    }

    @Override
    public InrResultView.InrResultViewModel createViewModel() {
        return new InrResultPresenter();
    }

    @Override
    public TestResultsState createState() {
        return new InrResultModelImpl();
    }

    InrResultFactory(InrResultView view) {
        super(view);
    }
}
