// Stand-in for MPAndroidChart 3.0.x com.github.mikephil.charting.components.XAxis (library not served here).
package com.github.mikephil.charting.components;

/** The horizontal axis; its labels go above or below the plot. */
public class XAxis extends AxisBase {
    /**
     * This lacks the library's inside and both-sided positions.
     */
    public enum XAxisPosition {
        TOP, BOTTOM
    }

    private XAxisPosition mPosition = XAxisPosition.TOP;

    public void setPosition(XAxisPosition pos) {
        mPosition = pos;
    }

    public XAxisPosition getPosition() {
        return mPosition;
    }
}
