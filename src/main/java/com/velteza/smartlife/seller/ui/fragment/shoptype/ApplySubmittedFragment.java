/*
 * Confirms a submitted application. Its acknowledge button opens ApplicationStatusFragment with
 * successInfo true. Back here, and back from that status screen, both unwind to
 * ChoosePlaceFragment, skipping the screens stacked above it.
 */
package com.velteza.smartlife.seller.ui.fragment.shoptype;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.velteza.smartlife.seller.R;
import com.velteza.smartlife.seller.ui.base.BaseFragment;

public class ApplySubmittedFragment extends BaseFragment implements View.OnClickListener {

    public static ApplySubmittedFragment newInstance() {
        return new ApplySubmittedFragment();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        view.findViewById(R.id.tv_applyIKnow).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Only the acknowledge text registers this listener, so the clicked view is not checked.
        Bundle bundle = new Bundle();
        bundle.putBoolean("successInfo", true);
        start(ApplicationStatusFragment.newInstance(bundle));
    }

    @Override
    public boolean onBackPressedSupport() {
        popTo(ChoosePlaceFragment.class, true);
        return true;
    }

    @Override
    public int getContentViewId() {
        return R.layout.fragment_apply_already_submit;
    }
}
