/*
 * Declares the values a results helper reports, namely detection state, test date, time, INR value
 * and image path, plus leave(submitted).
 */
package com.seltatia.mdinr.results;

import app.activityhelper.HelperCallback;
import app.navigation.Screen;

public interface TestResultsState extends HelperCallback<InrResultView.InrResultViewModel, Screen>
{
    boolean isDataDetected();

    void leave(boolean submitted);

    String getTestDate();

    String getImagePath();

    String getInrValue();

    String getTestTime();

    boolean isAddMissing();
}
