// Stand-in for MPAndroidChart 3.0.x com.github.mikephil.charting.components.Legend (library not served here).
package com.github.mikephil.charting.components;

/** The chart's legend; the stand-in chart draws none, so only its switch is kept. */
public class Legend extends ComponentBase {
}
