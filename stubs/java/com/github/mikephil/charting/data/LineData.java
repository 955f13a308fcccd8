/*
 * Plain stand-in for MPAndroidChart's data.LineData (the chart renderer is not served): the data
 * sets a LineChart draws, and their value range.
 */
package com.github.mikephil.charting.data;

import java.util.Arrays;
import java.util.List;

public class LineData {
    private final List<LineDataSet> mDataSets;

    public LineData(LineDataSet... dataSets) {
        mDataSets = Arrays.asList(dataSets);
    }

    public List<LineDataSet> getDataSets() {
        return mDataSets;
    }

    /** The stand-in LineChart draws no value texts (only the marker), so this changes nothing. */
    public void setDrawValues(boolean enabled) {
    }

    public float getXMin() {
        return bound(true, false);
    }

    public float getXMax() {
        return bound(true, true);
    }

    public float getYMin() {
        return bound(false, false);
    }

    public float getYMax() {
        return bound(false, true);
    }

    /** Smallest or largest x or y over all entries; 0 when there are none. */
    private float bound(boolean x, boolean max) {
        float result = 0;
        boolean first = true;
        for (LineDataSet set : mDataSets) {
            for (Entry e : set.getValues()) {
                float v = x ? e.getX() : e.getY();
                if (first || (max ? v > result : v < result)) {
                    result = v;
                    first = false;
                }
            }
        }
        return result;
    }
}
