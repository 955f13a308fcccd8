/*
 * Plain stand-in for MPAndroidChart's charts.LineChart (the chart renderer is not served): a View
 * that keeps the data it is given and draws it plainly (each set as a polyline through its entries,
 * optionally filled, with circles; the x labels; the left axis labels) and, while touched, the
 * marker over the nearest entry. It draws no legend or description and never zooms or animates.
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;

import java.util.Locale;

public class LineChart extends View {
    private final XAxis mXAxis = new XAxis();
    private final YAxis mAxisLeft = new YAxis(), mAxisRight = new YAxis();
    private final Legend mLegend = new Legend();
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private LineData mData;
    private MarkerView mMarker;
    private Entry mHighlighted;
    private float mLeft, mTop, mRight, mBottom, mXMin, mXMax, mYMin, mYMax;

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public XAxis getXAxis() {
        return mXAxis;
    }

    public YAxis getAxisLeft() {
        return mAxisLeft;
    }

    /** Kept for its callers' settings; the stand-in draws no right axis. */
    public YAxis getAxisRight() {
        return mAxisRight;
    }

    public Legend getLegend() {
        return mLegend;
    }

    public void setDescription(Description description) {
    }

    public void setMarker(MarkerView marker) {
        mMarker = marker;
    }

    public void setData(LineData data) {
        mData = data;
        mHighlighted = null;
    }

    public LineData getData() {
        return mData;
    }

    // The stand-in never zooms, so the zoom switches change nothing.
    public void setScaleXEnabled(boolean enabled) {
    }

    public void setScaleEnabled(boolean enabled) {
    }

    public void setDoubleTapToZoomEnabled(boolean enabled) {
    }

    private float dp(float value) {
        return value * getResources().getDisplayMetrics().density;
    }

    private float toX(float x) {
        return mLeft + (x - mXMin) / (mXMax - mXMin) * (mRight - mLeft);
    }

    private float toY(float y) {
        return mBottom - (y - mYMin) / (mYMax - mYMin) * (mBottom - mTop);
    }

    /** While a finger is down, the entry nearest to it on the x axis is highlighted. */
    @Override public boolean onTouchEvent(MotionEvent event) {
        if (mData == null || mMarker == null) {
            return super.onTouchEvent(event);
        }
        int action = event.getActionMasked();
        // Unlike MPAndroidChart, where a tapped highlight stays after the finger lifts, any event
        // other than down or move clears the highlight here, so the marker shows only while a
        // finger is on the chart.
        mHighlighted = null;
        if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE) {
            getParent().requestDisallowInterceptTouchEvent(true);
            for (LineDataSet set : mData.getDataSets()) {
                for (Entry e : set.getValues()) {
                    if (mHighlighted == null || Math.abs(toX(e.getX()) - event.getX())
                        < Math.abs(toX(mHighlighted.getX()) - event.getX())) {
                        mHighlighted = e;
                    }
                }
            }
        }
        invalidate();
        return true;
    }

    @Override protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mData == null) {
            return;
        }
        mXMin = mXAxis.getAxisMinimum(mData.getXMin());
        mXMax = Math.max(mXAxis.getAxisMaximum(mData.getXMax()), mXMin + 1);
        mYMin = mAxisLeft.getAxisMinimum(Math.min(mData.getYMin(), 0));
        mYMax = Math.max(mAxisLeft.getAxisMaximum(mData.getYMax()), mYMin + 1);
        boolean xBottom = mXAxis.getPosition() == XAxis.XAxisPosition.BOTTOM;
        float xLabelHeight = mXAxis.isEnabled() ? dp(mXAxis.getTextSize() + 6) : 0;
        mPaint.setTextSize(dp(mAxisLeft.getTextSize()));
        mLeft = dp(8);
        // The left axis always gets five labels at quarters of the range (0 to 40 gives 0, 10, 20,
        // 30, 40), where the library would space them by its axis label count instead.
        for (int i = 0; i <= 4 && mAxisLeft.isEnabled(); i++) {
            mLeft = Math.max(mLeft, dp(12) + mPaint.measureText(label(mYMin + (mYMax - mYMin) * i / 4)));
        }
        mRight = getWidth() - dp(8);
        mTop = dp(8) + (xBottom ? 0 : xLabelHeight);
        mBottom = getHeight() - dp(8) - (xBottom ? xLabelHeight : 0);
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setStrokeWidth(dp(1));
        if (mAxisLeft.isEnabled()) {
            mPaint.setColor(mAxisLeft.getTextColor());
            for (int i = 0; i <= 4 && mAxisLeft.isDrawLabelsEnabled(); i++) {
                float value = mYMin + (mYMax - mYMin) * i / 4;
                canvas.drawText(label(value), dp(8), toY(value) + dp(4), mPaint);
            }
            if (mAxisLeft.isDrawAxisLineEnabled()) {
                canvas.drawLine(mLeft, mTop, mLeft, mBottom, mPaint);
            }
        }
        if (mXAxis.isEnabled()) {
            float lineY = xBottom ? mBottom : mTop;
            mPaint.setColor(mXAxis.getTextColor());
            mPaint.setTextSize(dp(mXAxis.getTextSize()));
            if (mXAxis.isDrawAxisLineEnabled()) {
                canvas.drawLine(mLeft, lineY, mRight, lineY, mPaint);
            }
            // X labels go one per step, the larger of the granularity and a tenth of the range (x
            // from 0 to 30 with granularity 1 gives a label every 3), rather than the library's
            // label count.
            float step = Math.max(mXAxis.getGranularity(), (mXMax - mXMin) / 10);
            for (float value = mXMin; value <= mXMax && mXAxis.isDrawLabelsEnabled(); value += step) {
                String text = mXAxis.getFormattedLabel(value);
                canvas.drawText(text, toX(value) - mPaint.measureText(text) / 2,
                    xBottom ? lineY + dp(mXAxis.getTextSize() + 2) : lineY - dp(4), mPaint);
            }
        }
        for (LineDataSet set : mData.getDataSets()) {
            drawSet(canvas, set);
        }
        if (mHighlighted != null) {
            mMarker.refreshContent(mHighlighted);
            mMarker.draw(canvas, toX(mHighlighted.getX()), toY(mHighlighted.getY()));
        }
    }

    private String label(float value) {
        return value == Math.round(value) ? String.valueOf(Math.round(value))
            : String.format(Locale.US, "%.1f", value);
    }

    private void drawSet(Canvas canvas, LineDataSet set) {
        if (set.getValues().isEmpty()) {
            return;
        }
        Path path = new Path();
        for (Entry e : set.getValues()) {
            if (path.isEmpty()) {
                path.moveTo(toX(e.getX()), toY(e.getY()));
            } else {
                path.lineTo(toX(e.getX()), toY(e.getY()));
            }
        }
        if (set.isDrawFilledEnabled()) {
            Path fill = new Path(path);
            fill.lineTo(toX(set.getValues().get(set.getValues().size() - 1).getX()), mBottom);
            fill.lineTo(toX(set.getValues().get(0).getX()), mBottom);
            fill.close();
            mPaint.setColor(set.getFillColor());
            canvas.drawPath(fill, mPaint);
        }
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(dp(set.getLineWidth()));
        mPaint.setColor(set.getColor());
        canvas.drawPath(path, mPaint);
        mPaint.setStyle(Paint.Style.FILL);
        for (Entry e : set.getValues()) {
            mPaint.setColor(set.getCircleColor());
            canvas.drawCircle(toX(e.getX()), toY(e.getY()), dp(4), mPaint);
            mPaint.setColor(set.getCircleHoleColor());
            canvas.drawCircle(toX(e.getX()), toY(e.getY()), dp(2), mPaint);
        }
    }
}
