/*
 * Plain stand-in for MPAndroidChart's components.Legend (the chart renderer is not served): the
 * stand-in LineChart draws no legend, so its settings change nothing.
 */
package com.github.mikephil.charting.components;

public class Legend extends ComponentBase {
    public enum LegendForm { NONE, SQUARE }

    public void setForm(LegendForm form) {
    }
}
