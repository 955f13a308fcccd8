package com.velteza.smartlife.seller.ultimaterecyclerview;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewStub;
import android.widget.FrameLayout;

import com.velteza.smartlife.seller.ultimaterecyclerview.ui.VerticalSwipeRefreshLayout;
import com.velteza.smartlife.seller.ultimaterecyclerview.ui.floatingactionbutton.FloatingActionButton;

/**
 * A RecyclerView inside a pull-to-refresh layout. Subclasses may build their own views in
 * initViews (an empty view and a floating action view from ViewStubs, a default floating action
 * button) from the fields below; the default one is the refresh layout with a vertical list.
 */
public class UltimateRecyclerView extends FrameLayout {
    protected RecyclerView mRecyclerView;
    protected SwipeRefreshLayout mSwipeRefreshLayout;
    protected boolean clipToPadding = true;
    /** Padding of the list on all sides. */
    protected int padding;
    protected int paddingLeft, paddingTop, paddingRight, paddingBottom;
    protected FloatingActionButton defaultFloatingActionButton;
    protected ViewStub emptyViewStub, floatingActionViewStub;
    protected int emptyViewLayoutId, floatingActionViewLayoutId;
    protected View emptyView, floatingActionView;

    public UltimateRecyclerView(Context context) {
        super(context);
        initViews();
    }

    public UltimateRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public UltimateRecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    protected void initViews() {
        mSwipeRefreshLayout = new VerticalSwipeRefreshLayout(getContext());
        mRecyclerView = new RecyclerView(getContext());
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        mRecyclerView.setClipToPadding(clipToPadding);
        mRecyclerView.setPadding(padding, padding, padding, padding);
        mSwipeRefreshLayout.addView(mRecyclerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(mSwipeRefreshLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        initSwipeRefreshLayout();
    }

    /** Pull-to-refresh stays off until the owner of the list turns it on. */
    protected void initSwipeRefreshLayout() {
        mSwipeRefreshLayout.setEnabled(false);
    }

    /** The default floating action button stays hidden until the owner of the list shows it. */
    protected void initFloatingActionButton() {
        if (defaultFloatingActionButton != null) {
            defaultFloatingActionButton.setVisibility(GONE);
        }
    }
}
