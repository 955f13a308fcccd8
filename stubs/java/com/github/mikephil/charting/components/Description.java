/*
 * Plain stand-in for MPAndroidChart's components.Description (the chart renderer is not served):
 * the stand-in LineChart draws no description.
 */
package com.github.mikephil.charting.components;

public class Description extends ComponentBase {
}
