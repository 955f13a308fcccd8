package com.velteza.smartlife.seller.ultimaterecyclerview.swipelistview;

/**
 * Listener of a SwipeListView's row swipes. The app sets one through
 * SwipeableUltimateRecyclerview.setSwipeListViewListener but reacts to no swipe event, so it
 * declares none.
 */
public interface SwipeListViewListener {
}
