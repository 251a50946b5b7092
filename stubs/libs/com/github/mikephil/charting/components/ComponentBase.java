// Stand-in for MPAndroidChart 3.0.x com.github.mikephil.charting.components.ComponentBase (library not served here).
package com.github.mikephil.charting.components;

import android.graphics.Color;

/** What every chart component shares: shown or not, and its text colour and size (size in dp). */
public abstract class ComponentBase {
    private boolean mEnabled = true;
    private int mTextColor = Color.BLACK;
    private float mTextSize = 10f;

    public void setEnabled(boolean enabled) {
        mEnabled = enabled;
    }

    public boolean isEnabled() {
        return mEnabled;
    }

    public void setTextColor(int color) {
        mTextColor = color;
    }

    public int getTextColor() {
        return mTextColor;
    }

    /** Kept between 6 and 24 dp. */
    public void setTextSize(float size) {
        mTextSize = Math.max(6f, Math.min(24f, size));
    }

    /**
     * This is in dp here; the library converts the size to pixels when it is set.
     */
    public float getTextSize() {
        return mTextSize;
    }
}
