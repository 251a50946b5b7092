// Stand-in for MPAndroidChart 3.0.x com.github.mikephil.charting.components.LimitLine (library not served here).
package com.github.mikephil.charting.components;

import android.graphics.Color;

/** A line drawn across the plot at one value of its axis; the width is in dp (0.2 to 12). */
public class LimitLine extends ComponentBase {
    private final float mLimit;
    private int mLineColor = Color.rgb(237, 91, 91);
    private float mLineWidth = 2f;

    public LimitLine(float limit) {
        mLimit = limit;
    }

    public float getLimit() {
        return mLimit;
    }

    public void setLineColor(int color) {
        mLineColor = color;
    }

    public int getLineColor() {
        return mLineColor;
    }

    public void setLineWidth(float width) {
        mLineWidth = Math.max(0.2f, Math.min(12f, width));
    }

    /**
     * This is in dp here; the library converts the width to pixels when it is set.
     */
    public float getLineWidth() {
        return mLineWidth;
    }
}
