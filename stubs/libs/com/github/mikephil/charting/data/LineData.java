// Stand-in for MPAndroidChart 3.0.x com.github.mikephil.charting.data.LineData (library not served here).
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.formatter.IValueFormatter;

import java.util.Arrays;
import java.util.List;

/** The data sets a LineChart draws, and the formatter of the values written at the points. */
public class LineData {
    private final List<LineDataSet> mDataSets;
    private IValueFormatter mValueFormatter;

    public LineData(LineDataSet... dataSets) {
        mDataSets = Arrays.asList(dataSets);
    }

    public List<LineDataSet> getDataSets() {
        return mDataSets;
    }

    public void setValueFormatter(IValueFormatter f) {
        mValueFormatter = f;
    }

    public IValueFormatter getValueFormatter() {
        return mValueFormatter;
    }
}
