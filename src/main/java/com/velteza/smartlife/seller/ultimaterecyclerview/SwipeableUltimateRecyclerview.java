/*
 * Builds an UltimateRecyclerView whose inner list is a SwipeListView, inflating its own layout in
 * initViews and wiring the list, a refresh layout, padding, a floating action button and optional
 * empty and floating-action views. The attribute-taking constructors then pass the XML attributes
 * to the SwipeListView, and setSwipeListViewListener hands it a listener; both casts assume
 * mRecyclerView holds the SwipeListView found in initViews.
 */
package com.velteza.smartlife.seller.ultimaterecyclerview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;

import com.velteza.smartlife.seller.ultimaterecyclerview.swipelistview.SwipeListView;
import com.velteza.smartlife.seller.ultimaterecyclerview.swipelistview.SwipeListViewListener;
import com.velteza.smartlife.seller.ultimaterecyclerview.ui.VerticalSwipeRefreshLayout;
import com.velteza.smartlife.seller.ultimaterecyclerview.ui.floatingactionbutton.FloatingActionButton;

/**
 * 滑动页面
 */
public class SwipeableUltimateRecyclerview extends UltimateRecyclerView {
    /**
     * Unlike the constructors below, this one never passes attributes to the SwipeListView's init.
     */
    public SwipeableUltimateRecyclerview(Context context) {
        super(context);

    }

    /**
     * Stores the listener directly on the list's field; if mRecyclerView is not a SwipeListView,
     * the cast throws ClassCastException.
     */
    public void setSwipeListViewListener(SwipeListViewListener swipeListViewListener) {
        ((SwipeListView) mRecyclerView).swipeListViewListener = swipeListViewListener;
    }

    public SwipeableUltimateRecyclerview(Context context, AttributeSet attrs) {
        super(context, attrs);
        ((SwipeListView) mRecyclerView).init(attrs);
    }

    public SwipeableUltimateRecyclerview(Context context, AttributeSet attrs,
                                         int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        ((SwipeListView) mRecyclerView).init(attrs);
    }


    @Override
    protected void initViews() {

        LayoutInflater inflater = (LayoutInflater) getContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Inflating with this view as root attaches the layout here and returns this view, so the
        // lookups below search it.
        View v = inflater
                .inflate(
                        com.velteza.smartlife.seller.R.layout.swipeable_ultimate_recycler_view_layout,
                        this);
        mRecyclerView = (SwipeListView) v
                .findViewById(com.velteza.smartlife.seller.R.id.ultimate_list);
        mSwipeRefreshLayout = (VerticalSwipeRefreshLayout) v
                .findViewById(com.velteza.smartlife.seller.R.id.swipe_refresh_layout);

        initSwipeRefreshLayout();
        // Pull-to-refresh starts disabled after setup; callers must enable it to use it.
        mSwipeRefreshLayout.setEnabled(false);


        if (mRecyclerView != null) {
            mRecyclerView.setClipToPadding(clipToPadding);
            if (padding != -1.1F) {
                mRecyclerView.setPadding(padding, padding, padding, padding);
            } else {

                mRecyclerView.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
            }
        }
        defaultFloatingActionButton = (FloatingActionButton) v
                .findViewById(com.velteza.smartlife.seller.R.id.defaultFloatingActionButton);

        initFloatingActionButton();

        emptyViewStub = (ViewStub) v
                .findViewById(com.velteza.smartlife.seller.R.id.emptyview);
        floatingActionViewStub = (ViewStub) v
                .findViewById(com.velteza.smartlife.seller.R.id.floatingActionViewStub);

        // Both stubs get their layout ids, but each is inflated only when its id is non-zero.
        emptyViewStub.setLayoutResource(emptyViewLayoutId);
        floatingActionViewStub.setLayoutResource(floatingActionViewLayoutId);
        // With no empty-view layout, emptyView is left unassigned by this method.
        if (emptyViewLayoutId != 0) {
            emptyView = emptyViewStub.inflate();

        }

        emptyViewStub.setVisibility(GONE);

        if (floatingActionViewLayoutId != 0) {
            floatingActionView = floatingActionViewStub.inflate();
            floatingActionView.setVisibility(VISIBLE);
        }
    }

}
