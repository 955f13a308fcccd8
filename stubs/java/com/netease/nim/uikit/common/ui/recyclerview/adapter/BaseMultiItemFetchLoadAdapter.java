/*
 * Working replacement of NetEase NIM UI kit's BaseMultiItemFetchLoadAdapter (not served): a
 * RecyclerView adapter over a list of items of several row types that asks its listener for older
 * items when the first row comes into view, until told there are no more.
 */
package com.netease.nim.uikit.common.ui.recyclerview.adapter;

import android.support.v7.widget.RecyclerView;

import java.util.List;

public abstract class BaseMultiItemFetchLoadAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public interface RequestFetchMoreListener {
        void onFetchMoreRequested();
    }

    private final List<T> data;
    private RequestFetchMoreListener fetchMoreListener;
    private boolean fetching;
    private boolean fetchMoreEnd;

    public BaseMultiItemFetchLoadAdapter(List<T> data) {
        this.data = data;
    }

    public List<T> getData() {
        return data;
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    public void setOnFetchMoreListener(RequestFetchMoreListener listener) {
        fetchMoreListener = listener;
    }

    /** Called while binding a row: the first row asks for older items once at a time. */
    protected void autoRequestFetchMoreData(int position) {
        if (position == 0 && fetchMoreListener != null && !fetching && !fetchMoreEnd) {
            fetching = true;
            fetchMoreListener.onFetchMoreRequested();
        }
    }

    /** Puts the older items before the others; with end, no more are asked for. */
    public void fetchMoreComplete(List<T> older, boolean end) {
        data.addAll(0, older);
        notifyItemRangeInserted(0, older.size());
        fetching = false;
        fetchMoreEnd = end;
    }

    /** Starts over: the data was replaced, older items may be asked for again. */
    public void resetFetchMore() {
        fetching = false;
        fetchMoreEnd = false;
    }
}
