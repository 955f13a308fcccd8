package com.velteza.smartlife.seller.ultimaterecyclerview;

import com.velteza.smartlife.seller.ultimaterecyclerview.binder.DataBinder;

import java.util.HashMap;
import java.util.Map;

/**
 * DataBindAdapter whose view types are the constants of an enum: each row's constant
 * (getEnumFromPosition) picks the binder put for it; its ordinal is the view type.
 */
public abstract class DifferentViewTypeAdapter extends DataBindAdapter {
    private final Map<Enum, DataBinder> binders = new HashMap<>();

    public abstract Enum getEnumFromPosition(int position);

    public abstract Enum getEnumFromOrdinal(int ordinal);

    protected void putBinder(Enum type, DataBinder binder) {
        binders.put(type, binder);
    }

    @Override
    public int getItemViewType(int position) {
        Enum type = getEnumFromPosition(position);
        return type == null ? -1 : type.ordinal();
    }

    @Override
    protected DataBinder getDataBinder(int viewType) {
        return viewType < 0 ? null : binders.get(getEnumFromOrdinal(viewType));
    }
}
