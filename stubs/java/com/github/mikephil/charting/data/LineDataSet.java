/*
 * Plain stand-in for MPAndroidChart's data.LineDataSet (the chart renderer is not served): the
 * entries of one line and how the stand-in LineChart draws it.
 */
package com.github.mikephil.charting.data;

import android.graphics.Color;

import java.util.List;

public class LineDataSet {
    private final List<Entry> mValues;
    private int mColor = Color.rgb(140, 234, 255), mCircleColor = mColor, mCircleHoleColor = Color.WHITE;
    private int mFillColor = mColor;
    private float mLineWidth = 1f;
    private boolean mDrawFilled;

    /** The label would name the set in the legend, which the stand-in does not draw. */
    public LineDataSet(List<Entry> values, String label) {
        mValues = values;
    }

    public List<Entry> getValues() {
        return mValues;
    }

    public void setColor(int color) {
        mColor = color;
    }

    public int getColor() {
        return mColor;
    }

    public void setCircleColor(int color) {
        mCircleColor = color;
    }

    public int getCircleColor() {
        return mCircleColor;
    }

    public void setCircleHoleColor(int color) {
        mCircleHoleColor = color;
    }

    public int getCircleHoleColor() {
        return mCircleHoleColor;
    }

    /** Width in dp, as in the library. */
    public void setLineWidth(float width) {
        mLineWidth = width;
    }

    public float getLineWidth() {
        return mLineWidth;
    }

    public void setDrawFilled(boolean filled) {
        mDrawFilled = filled;
    }

    public boolean isDrawFilledEnabled() {
        return mDrawFilled;
    }

    public void setFillColor(int color) {
        mFillColor = color;
    }

    public int getFillColor() {
        return mFillColor;
    }

    // The stand-in LineChart draws no highlight lines, only the marker, so these change nothing.
    public void setDrawHorizontalHighlightIndicator(boolean enabled) {
    }

    public void setDrawVerticalHighlightIndicator(boolean enabled) {
    }
}
