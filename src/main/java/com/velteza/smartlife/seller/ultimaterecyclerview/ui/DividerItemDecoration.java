/*
 * getItemOffsets reserves the divider's intrinsic height below each row, or its intrinsic width to
 * the right of each item, and onDraw paints the divider into that space for every attached child.
 * When the theme has no listDivider, the drawable is null, and both methods then reserve and draw
 * nothing.
 */
package com.velteza.smartlife.seller.ultimaterecyclerview.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Divider lines of the theme (android:listDivider) between the items of a list. Orientation 0
 * draws a horizontal line below each row of a vertical list; any other value a vertical line
 * right of each item of a horizontal list.
 */
public class DividerItemDecoration extends RecyclerView.ItemDecoration {
    private final Drawable divider;
    private final boolean betweenRows;

    public DividerItemDecoration(Context context, int orientation) {
        TypedArray a = context.obtainStyledAttributes(new int[]{android.R.attr.listDivider});
        divider = a.getDrawable(0);
        // The TypedArray is recycled as soon as the drawable has been taken from it.
        a.recycle();
        betweenRows = orientation == 0;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (divider == null) {
            outRect.setEmpty();
        } else if (betweenRows) {
            outRect.set(0, 0, 0, divider.getIntrinsicHeight());
        } else {
            outRect.set(0, 0, divider.getIntrinsicWidth(), 0);
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        if (divider == null) {
            return;
        }
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) child.getLayoutParams();
            if (betweenRows) {
                // The bottom margin and translationY keep the line under the row while it moves; a
                // row ending at 300 with margin 4 and translation 10 starts its line at 314.
                int top = child.getBottom() + lp.bottomMargin + Math.round(child.getTranslationY());
                // The line spans the list's width inside its left and right padding.
                divider.setBounds(parent.getPaddingLeft(), top, parent.getWidth() - parent.getPaddingRight(), top + divider.getIntrinsicHeight());
            } else {
                // Same rule sideways: the right margin and translationX place the line just past
                // the item's right edge.
                int left = child.getRight() + lp.rightMargin + Math.round(child.getTranslationX());
                // The line spans the list's height inside its top and bottom padding.
                divider.setBounds(left, parent.getPaddingTop(), left + divider.getIntrinsicWidth(), parent.getHeight() - parent.getPaddingBottom());
            }
            divider.draw(c);
        }
    }
}
