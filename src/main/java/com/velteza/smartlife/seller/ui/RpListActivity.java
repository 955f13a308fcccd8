/*
 * Shows the layout activity_rp_list inside the common BaseActivity setup, without adding any logic
 * of its own.
 */
package com.velteza.smartlife.seller.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;

import com.velteza.smartlife.seller.R;
import com.velteza.smartlife.seller.ui.base.BaseActivity;

public class RpListActivity extends BaseActivity {
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rp_list);
    }
}
