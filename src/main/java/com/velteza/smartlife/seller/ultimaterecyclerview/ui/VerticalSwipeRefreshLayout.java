/*
 * Keeps pull-to-refresh from taking horizontal drags away from the child. It records where each
 * touch starts and measures every later move against the system touch slop. Once a gesture has
 * moved sideways past that slop, the layout stops intercepting it until the next ACTION_DOWN. All
 * other events go to SwipeRefreshLayout's own handling.
 */
package com.velteza.smartlife.seller.ultimaterecyclerview.ui;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

/**
 * SwipeRefreshLayout that leaves sideways drags to its child (e.g. swiped rows): once a drag
 * goes more sideways than down, it is not intercepted until the next touch.
 */
public class VerticalSwipeRefreshLayout extends SwipeRefreshLayout {
    private final int touchSlop;
    private float downX, downY;
    /**
     * Latched per gesture: once set, it stays set for every later move until the next ACTION_DOWN
     * clears it.
     */
    private boolean sideways;

    public VerticalSwipeRefreshLayout(Context context) {
        this(context, null);
    }

    public VerticalSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Distance in pixels a finger may move before it counts as a drag, scaled for this
        // device's density.
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                // Each new touch starts undecided, so a sideways verdict never carries over to the
                // next gesture.
                sideways = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = Math.abs(ev.getX() - downX), dy = Math.abs(ev.getY() - downY);
                // Sideways means the horizontal move is past the slop and larger than the vertical
                // one. With a slop of 16, dx=20 and dy=5 is sideways, but dx=20 and dy=25 is not.
                // Returning false leaves the event with the child.
                if (sideways || (dx > touchSlop && dx > dy)) {
                    sideways = true;
                    return false;
                }
                break;
        }
        // Down events, vertical or still-small moves, and every other action are handled by
        // SwipeRefreshLayout as usual.
        return super.onInterceptTouchEvent(ev);
    }
}
