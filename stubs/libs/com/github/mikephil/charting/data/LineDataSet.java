// Stand-in for MPAndroidChart 3.0.x com.github.mikephil.charting.data.LineDataSet (library not served here).
package com.github.mikephil.charting.data;

import android.graphics.Color;

import java.util.List;

/** The entries of one line and how it is drawn; sizes are in dp. */
public class LineDataSet {
    private final List<Entry> mValues;
    private final String mLabel;
    private int mColor = Color.rgb(140, 234, 255);
    private int mValueTextColor = Color.BLACK;
    private float mValueTextSize = 9f;
    private float mLineWidth = 1f;
    private int mCircleColor = Color.rgb(140, 234, 255);
    private int mCircleColorHole = Color.WHITE;

    public LineDataSet(List<Entry> yVals, String label) {
        mValues = yVals;
        mLabel = label;
    }

    public List<Entry> getValues() {
        return mValues;
    }

    public String getLabel() {
        return mLabel;
    }

    public void setColor(int color) {
        mColor = color;
    }

    public int getColor() {
        return mColor;
    }

    public void setValueTextColor(int color) {
        mValueTextColor = color;
    }

    public int getValueTextColor() {
        return mValueTextColor;
    }

    public void setValueTextSize(float size) {
        mValueTextSize = size;
    }

    public float getValueTextSize() {
        return mValueTextSize;
    }

    /** Kept between 0.2 and 10 dp. */
    public void setLineWidth(float width) {
        mLineWidth = Math.max(0.2f, Math.min(10f, width));
    }

    /**
     * This is in dp here; the library converts the width to pixels in setLineWidth.
     */
    public float getLineWidth() {
        return mLineWidth;
    }

    public void setCircleColor(int color) {
        mCircleColor = color;
    }

    public int getCircleColor() {
        return mCircleColor;
    }

    public void setCircleColorHole(int color) {
        mCircleColorHole = color;
    }

    public int getCircleColorHole() {
        return mCircleColorHole;
    }
}
