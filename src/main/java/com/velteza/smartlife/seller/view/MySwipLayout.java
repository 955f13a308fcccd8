package com.velteza.smartlife.seller.view;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;

/**
 * Pull-to-refresh around the web pages. A pull starts a refresh only when the fragment's callback
 * says its web view cannot scroll up any more; without a callback the layout asks its child.
 */
public class MySwipLayout extends SwipeRefreshLayout {
    private ChildScrollUpCallback mCanChildScrollUpCallback;

    public interface ChildScrollUpCallback {
        boolean canSwipeRefreshChildScrollUp();
    }

    public MySwipLayout(Context context) {
        super(context);
    }

    public MySwipLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setmCanChildScrollUpCallback(ChildScrollUpCallback callback) {
        mCanChildScrollUpCallback = callback;
    }

    @Override
    public boolean canChildScrollUp() {
        if (mCanChildScrollUpCallback != null) {
            return mCanChildScrollUpCallback.canSwipeRefreshChildScrollUp();
        }
        return super.canChildScrollUp();
    }
}
