// Stand-in for MPAndroidChart 3.0.x com.github.mikephil.charting.formatter.IAxisValueFormatter (library not served here).
package com.github.mikephil.charting.formatter;

import com.github.mikephil.charting.components.AxisBase;

/** Turns a value of an axis into its label. */
public interface IAxisValueFormatter {
    String getFormattedValue(float value, AxisBase axis);
}
