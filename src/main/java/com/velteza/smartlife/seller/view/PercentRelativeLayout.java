/*
 * Before RelativeLayout measures, onMeasure turns each child's percent into a pixel width or
 * height and writes it into the child's layout params. Children inflated inside this layout get
 * the percent-aware LayoutParams from generateLayoutParams, and the percents are read once from
 * XML.
 */
package com.velteza.smartlife.seller.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.velteza.smartlife.seller.R;

/**
 * RelativeLayout whose children may give their width and height as a share of the layout's
 * (app:layout_widthPercent="60%", app:layout_heightPercent); other children measure as usual.
 */
public class PercentRelativeLayout extends RelativeLayout {

    public PercentRelativeLayout(Context context) {
        super(context);
    }

    public PercentRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PercentRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public RelativeLayout.LayoutParams generateLayoutParams(AttributeSet attrs) {
        // Without this override, children inflated from XML would get plain RelativeLayout params,
        // and no percent would be read.
        return new LayoutParams(getContext(), attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Percents apply to the inner size. A 360px spec with 20px of horizontal padding leaves
        // 340, so 60% gives Math.round(340 * 0.6) = 204.
        int width = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        int height = MeasureSpec.getSize(heightMeasureSpec) - getPaddingTop() - getPaddingBottom();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // Children added with other params, such as plain RelativeLayout ones, keep their own
            // sizes.
            if (!(child.getLayoutParams() instanceof LayoutParams)) continue;
            LayoutParams lp = (LayoutParams) child.getLayoutParams();
            // A negative percent means none was given. An UNSPECIFIED spec gives no real size to
            // take a share of, so the child's own width stays.
            if (lp.widthPercent >= 0 && MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.UNSPECIFIED) {
                // The pixel value replaces lp.width and stays there. Every later measure pass
                // overwrites it again from the percent.
                lp.width = Math.round(width * lp.widthPercent);
            }
            if (lp.heightPercent >= 0 && MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.UNSPECIFIED) {
                lp.height = Math.round(height * lp.heightPercent);
            }
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public static class LayoutParams extends RelativeLayout.LayoutParams {
        /** Share of the layout's inner width or height, or -1 when not given. */
        float widthPercent, heightPercent;

        public LayoutParams(Context c, AttributeSet attrs) {
            super(c, attrs);
            TypedArray a = c.obtainStyledAttributes(attrs, R.styleable.PercentRelativeLayout_Layout);
            // With base 1, "60%" reads as 0.6. A missing attribute returns the default -1.
            widthPercent = a.getFraction(R.styleable.PercentRelativeLayout_Layout_layout_widthPercent, 1, 1, -1f);
            heightPercent = a.getFraction(R.styleable.PercentRelativeLayout_Layout_layout_heightPercent, 1, 1, -1f);
            a.recycle();
        }
    }
}
