// Stand-in for MPAndroidChart 3.0.x com.github.mikephil.charting.utils.ViewPortHandler (library not served here).
package com.github.mikephil.charting.utils;

import android.graphics.RectF;

/** The area of the chart view where the data is plotted (the view minus the axis labels). */
public class ViewPortHandler {
    private final RectF mContentRect = new RectF();

    public RectF getContentRect() {
        return mContentRect;
    }
}
