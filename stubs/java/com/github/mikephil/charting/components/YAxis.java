/*
 * Plain stand-in for MPAndroidChart's components.YAxis (the chart renderer is not served).
 */
package com.github.mikephil.charting.components;

public class YAxis extends AxisBase {
    /** The stand-in LineChart draws no zero line, so this changes nothing. */
    public void setZeroLineColor(int color) {
    }
}
