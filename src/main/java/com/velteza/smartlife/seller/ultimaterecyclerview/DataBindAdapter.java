package com.velteza.smartlife.seller.ultimaterecyclerview;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.velteza.smartlife.seller.ultimaterecyclerview.binder.DataBinder;

/**
 * Adapter that hands each view type's rows to its DataBinder. A type without a binder gets its
 * holder from onCreateViewHolder(parent) and no binding.
 */
public abstract class DataBindAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /** The binder of a view type, or null. */
    protected abstract DataBinder getDataBinder(int viewType);

    /** Holder of a row whose view type has no binder. */
    public abstract RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent);

    /** Number of data rows, headers and footers left out. */
    public abstract int getAdapterItemCount();

    /** Id of the header a (sticky header) row belongs to. */
    public abstract long generateHeaderId(int position);

    public abstract RecyclerView.ViewHolder newFooterHolder(View view);

    public abstract RecyclerView.ViewHolder newHeaderHolder(View view);

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        DataBinder binder = getDataBinder(viewType);
        return binder == null ? onCreateViewHolder(parent) : binder.newViewHolder(parent);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        DataBinder binder = getDataBinder(holder.getItemViewType());
        if (binder != null) {
            binder.bindViewHolder(holder, position);
        }
    }
}
