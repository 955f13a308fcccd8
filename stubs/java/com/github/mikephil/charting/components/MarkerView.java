/*
 * Plain stand-in for MPAndroidChart's components.MarkerView (the chart renderer is not served): a
 * layout the stand-in LineChart draws above the touched entry. Subclasses fill their views in
 * refreshContent and then call super, which lays the marker out.
 */
package com.github.mikephil.charting.components;

import android.content.Context;
import android.graphics.Canvas;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.Entry;

public class MarkerView extends RelativeLayout {
    private LineChart mChart;

    public MarkerView(Context context, int layoutResource) {
        super(context);
        LayoutInflater.from(context).inflate(layoutResource, this);
    }

    /** The chart the marker is drawn in; it keeps the marker inside the chart's bounds. */
    public void setChartView(LineChart chart) {
        mChart = chart;
    }

    public void refreshContent(Entry e) {
        measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
            MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        layout(0, 0, getMeasuredWidth(), getMeasuredHeight());
    }

    /** Draws the marker centred above (posX, posY), or below it when there is no room above. */
    public void draw(Canvas canvas, float posX, float posY) {
        float left = posX - getWidth() / 2f;
        float top = posY - getHeight() < 0 ? posY : posY - getHeight();
        if (mChart != null) {
            left = Math.max(0, Math.min(left, mChart.getWidth() - getWidth()));
        }
        int saved = canvas.save();
        canvas.translate(left, top);
        draw(canvas);
        canvas.restoreToCount(saved);
    }
}
