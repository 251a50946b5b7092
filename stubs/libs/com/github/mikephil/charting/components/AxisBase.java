// Stand-in for MPAndroidChart 3.0.x com.github.mikephil.charting.components.AxisBase (library not served here).
package com.github.mikephil.charting.components;

import com.github.mikephil.charting.formatter.IAxisValueFormatter;

import java.util.ArrayList;
import java.util.List;

/** An axis: its limit lines and the formatter of its labels (null: the chart's default). */
public abstract class AxisBase extends ComponentBase {
    private final List<LimitLine> mLimitLines = new ArrayList<>();
    private IAxisValueFormatter mAxisValueFormatter;

    public void addLimitLine(LimitLine l) {
        mLimitLines.add(l);
    }

    public void removeAllLimitLines() {
        mLimitLines.clear();
    }

    public List<LimitLine> getLimitLines() {
        return mLimitLines;
    }

    public void setValueFormatter(IAxisValueFormatter f) {
        mAxisValueFormatter = f;
    }

    /**
     * This gives null when no formatter is set, unlike the library, which hands back a default
     * formatter.
     */
    public IAxisValueFormatter getValueFormatter() {
        return mAxisValueFormatter;
    }
}
