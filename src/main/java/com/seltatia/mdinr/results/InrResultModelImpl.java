package com.seltatia.mdinr.results;

import app.inr.InrResultIntents;
import router.BaseRouter;
import app.navigation.Screen;

/**
 * Screen state read straight from the screen arguments on each call. Nothing is cached.
 */
public class InrResultModelImpl extends BaseRouter<InrResultView.InrResultViewModel, Screen> implements TestResultsState {

    @Override
    public boolean isAutoScanEnabled() {
        return InrResultIntents.isDataDetected(getScreen().getArguments());
    }

    /**
     * The flag is not stored. The call only triggers a refresh, so isAutoScanEnabled still
     * reflects the arguments.
     */
    @Override
    public void setAutoScanEnabled(boolean autoScanEnabled) {
        refresh();
    }

    @Override
    public String getTestDate() {
        return InrResultIntents.getDate(getScreen().getArguments());
    }

    @Override
    public String getTestTime() {
        return InrResultIntents.getResultImage(getScreen().getArguments());
    }

    @Override
    public String getInrValue() {
        return InrResultIntents.getResult(getScreen().getArguments());
    }

    /**
     * Returns the time argument. The presenter reads it as the test time.
     */
    @Override
    public String getImagePath() {
        return InrResultIntents.getTime(getScreen().getArguments());
    }

    @Override
    public boolean isSubmitEnabled() {
        return InrResultIntents.getAddMissing(getScreen().getArguments());
    }
}
