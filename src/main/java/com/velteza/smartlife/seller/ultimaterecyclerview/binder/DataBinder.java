/*
 * A subclass makes the holder for its view type and fills it for an adapter position.
 * DataBindAdapter calls newViewHolder from onCreateViewHolder and bindViewHolder from
 * onBindViewHolder, on the binder that getDataBinder returns for that view type.
 */
package com.velteza.smartlife.seller.ultimaterecyclerview.binder;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.velteza.smartlife.seller.ultimaterecyclerview.DataBindAdapter;

/**
 * Creates and binds the rows of one view type of a DataBindAdapter.
 */
public abstract class DataBinder<VH extends RecyclerView.ViewHolder> {
    protected DataBindAdapter mDataBindAdapter;

    public DataBinder(DataBindAdapter dataBindAdapter) {
        mDataBindAdapter = dataBindAdapter;
    }

    public abstract VH newViewHolder(ViewGroup parent);

    public abstract void bindViewHolder(VH holder, int position);

    public abstract int getItemCount();
}
