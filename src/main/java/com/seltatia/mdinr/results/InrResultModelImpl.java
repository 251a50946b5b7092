/*
 * Serves the result screen's state by reading each field from the current screen's arguments
 * through InrResultIntents. Every getter reads anew on each call and keeps no copy, so values
 * follow whatever arguments the screen holds. leave hands control to BaseRouter's refresh.
 */
package com.seltatia.mdinr.results;

import app.inr.InrResultIntents;
import router.BaseRouter;
import app.navigation.Screen;

public class InrResultModelImpl extends BaseRouter<InrResultView.InrResultViewModel, Screen> implements TestResultsState {

    @Override
    public boolean isDataDetected() {
        return InrResultIntents.isDataDetected(getScreen().getArguments());
    }

    /**
     * The flag is not used. The call only ends the screen.
     */
    @Override
    public void leave(boolean submitted) {
        refresh();
    }

    @Override
    public String getTestDate() {
        return InrResultIntents.getDate(getScreen().getArguments());
    }

    @Override
    public String getImagePath() {
        return InrResultIntents.getResultImage(getScreen().getArguments());
    }

    @Override
    public String getInrValue() {
        // The INR comes back as text; the presenter parses it with Double.valueOf and ignores text
        // that fails to parse.
        return InrResultIntents.getResult(getScreen().getArguments());
    }

    @Override
    public String getTestTime() {
        return InrResultIntents.getTime(getScreen().getArguments());
    }

    @Override
    public boolean isAddMissing() {
        return InrResultIntents.getAddMissing(getScreen().getArguments());
    }
}
