// Stand-in for MPAndroidChart 3.0.x com.github.mikephil.charting.formatter.IValueFormatter (library not served here).
package com.github.mikephil.charting.formatter;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.utils.ViewPortHandler;

/** Turns the value of an entry into the text written at its point. */
public interface IValueFormatter {
    String getFormattedValue(float value, Entry entry, int dataSetIndex, ViewPortHandler viewPortHandler);
}
