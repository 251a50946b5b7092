// Stand-in for MPAndroidChart 3.0.x com.github.mikephil.charting.components.YAxis (library not served here).
package com.github.mikephil.charting.components;

/** A vertical axis; with start-at-zero on, its range reaches down (or up) to zero. */
public class YAxis extends AxisBase {
    private boolean mStartAtZero = false;

    public void setStartAtZero(boolean startAtZero) {
        mStartAtZero = startAtZero;
    }

    public boolean isStartAtZeroEnabled() {
        return mStartAtZero;
    }
}
