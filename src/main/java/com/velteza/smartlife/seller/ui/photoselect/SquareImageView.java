/*
 * An ImageView that always measures as a square one third of the screen width less 4 dp, the same
 * tile size PhotoGridAdapter computes.
 */
package com.velteza.smartlife.seller.ui.photoselect;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.velteza.smartlife.seller.util.CommonUtil;

/**
 * 正方形控件
 */

public class SquareImageView extends ImageView {
    Context context;
    int itemSize;

    public SquareImageView(Context context) {
        this(context, null);
    }

    public SquareImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SquareImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        itemSize = (CommonUtil.getScreanWidth() - CommonUtil.dp2px(4)) / 3;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Ignores both measure specs and the image's size, so layout width and height attributes
        // have no effect.
        setMeasuredDimension(itemSize, itemSize);
    }
}
