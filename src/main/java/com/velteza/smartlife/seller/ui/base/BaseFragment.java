/*
 * Base fragment whose subclasses supply a layout id: onCreateView inflates it, binds ButterKnife
 * views and registers with the event Bus. onDestroyView unregisters and unbinds, so both steps
 * follow the view's lifecycle rather than the fragment's.
 */
package com.velteza.smartlife.seller.ui.base;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.velteza.smartlife.seller.util.KeyboardUtil;
import com.velteza.smartlife.seller.xbus.Bus;

import me.yokeyword.fragmentation.SupportActivity;
import me.yokeyword.fragmentation.SupportFragment;

public abstract class BaseFragment extends SupportFragment {
    Unbinder unbinder;
    protected SupportActivity activity, hostActivity;

    public static final int NEXT_HTML = 200;

    public static final int UPDATING_HTML = 2000;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Both fields alias _mActivity as it stands after super.onAttach.
        activity = hostActivity = _mActivity;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable final ViewGroup container, final Bundle savedInstanceState) {
        View contentView = inflater.inflate(getContentViewId(), container, false);
        unbinder = ButterKnife.bind(this, contentView);

        Bus.getDefault().register(this);
        // Hides any open keyboard each time this fragment's view is created.
        KeyboardUtil.hideSoftInput(_mActivity);
        return contentView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        Bus.getDefault().unregister(this);
        // Null if onCreateView never ran.
        if (unbinder != null)
            unbinder.unbind();
    }

    public abstract int getContentViewId();
}
