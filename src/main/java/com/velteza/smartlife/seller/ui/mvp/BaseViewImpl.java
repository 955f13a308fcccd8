/*
 * Implements BaseView by keeping the ViopPresenter passed to its constructor in a private field
 * marked nullable.
 */
package com.velteza.smartlife.seller.ui.mvp;

import android.support.annotation.Nullable;

import com.velteza.smartlife.seller.ui.presenter.ViopPresenter;

public class BaseViewImpl implements BaseView
{
    @Nullable
    private ViopPresenter presenter;

    public BaseViewImpl(ViopPresenter presenter) {
        this.presenter = presenter;
    }
}
