package com.velteza.smartlife.seller.ultimaterecyclerview.swipelistview;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

/**
 * The list of SwipeableUltimateRecyclerview: a vertical RecyclerView that keeps the listener of
 * its rows' swipes.
 */
public class SwipeListView extends RecyclerView {
    public SwipeListViewListener swipeListViewListener;

    public SwipeListView(Context context) {
        super(context);
    }

    public SwipeListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Set up after inflation: a vertical list unless the layout gave a layout manager. */
    public void init(AttributeSet attrs) {
        if (getLayoutManager() == null) {
            setLayoutManager(new LinearLayoutManager(getContext()));
        }
    }
}
