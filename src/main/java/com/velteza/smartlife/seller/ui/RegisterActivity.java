/*
 * Hosts the registration flow as fragments placed into the window's content view, starting with
 * PhoneVerificationFragment. It forwards the result for request code 10003 to the
 * StoreInfoFragment so that it uploads the photo.
 */
package com.velteza.smartlife.seller.ui;

import android.content.Intent;
import android.os.Bundle;

import com.velteza.smartlife.seller.ui.base.BaseActivity;
import com.velteza.smartlife.seller.ui.fragment.PhoneVerificationFragment;
import com.velteza.smartlife.seller.ui.fragment.StoreInfoFragment;

import java.io.IOException;

/**
 * @describe 注册页面
 */

public class RegisterActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Checking for an existing fragment prevents adding a second root when the activity is
        // recreated with its fragments already restored.
        if (findFragment(PhoneVerificationFragment.class) == null) {
            loadRootFragment(android.R.id.content, new PhoneVerificationFragment());
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 10003 is handled, and the result code and data are ignored; an
        // IOException from the upload is only printed.
        switch (requestCode) {
            case 10003:
                try {
                    findFragment(StoreInfoFragment.class).uploadPhotohttp();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                break;
        }
    }
}
