/*
 * Base activity for subclasses: it attaches the context that LanguageUtils returns for the stored
 * language, stays registered with the event Bus from onCreate to onDestroy, and hides the soft
 * keyboard on back, on fragment start, on pause and on taps outside the focused EditText. One
 * lazily created LoadingDialog is shared by showLoadingDialog and cancelLoadingDialog, and it is
 * dismissed on back and on destroy. Subclasses may set excludedView so that taps inside it keep
 * the keyboard up.
 */
package com.velteza.smartlife.seller.ui.base;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.velteza.smartlife.seller.dialog.LoadingDialog;
import com.velteza.smartlife.seller.util.AppPreferences;
import com.velteza.smartlife.seller.util.CommonUtil;
import com.velteza.smartlife.seller.util.KeyboardUtil;
import com.velteza.smartlife.seller.util.LanguageUtils;
import com.velteza.smartlife.seller.xbus.Bus;

import me.yokeyword.fragmentation.SupportActivity;
import me.yokeyword.fragmentation.ISupportFragment;

public class BaseActivity extends SupportActivity {
    /**
     * Null until the first showLoadingDialog call; every use checks for null before touching it.
     */
    private LoadingDialog loadingDialog;
    protected View excludedView;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with the unregister in onDestroy.
        Bus.getDefault().register(this);
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(LanguageUtils.attachBaseContext(newBase, AppPreferences.getLanguage()));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressedSupport() {
        KeyboardUtil.hideSoftInput(this);
        if(this.loadingDialog != null && this.loadingDialog.isShowing()) {
            this.loadingDialog.dismiss();
        }
        super.onBackPressedSupport();
    }

    @Override
    public void start(ISupportFragment toFragment) {
        KeyboardUtil.hideSoftInput(this);
        super.start(toFragment);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A dialog still showing when its activity is destroyed leaks its window, so it is
        // dismissed here.
        if(this.loadingDialog != null && this.loadingDialog.isShowing()) {
            this.loadingDialog.dismiss();
        }

        CommonUtil.fixInputMethodManagerLeak(this);
        Bus.getDefault().unregister(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        KeyboardUtil.hideSoftInput(this);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only ACTION_DOWN (value 0) is inspected, and only when CommonUtil.isFastClick1 returns
        // false; every event still reaches super.
        if(ev.getAction() == 0 && !CommonUtil.isFastClick1()) {
            try {
                View currentFocus = this.getCurrentFocus();
                // The keyboard is hidden only if the touch is outside excludedView (or none is
                // set) and also outside the focused view; a null or non-EditText focus makes
                // isTouchOutside return false, so nothing is hidden.
                if(this.excludedView == null || this.isTouchOutside(this.excludedView, ev)) {
                    if(this.isTouchOutside(currentFocus, ev)) {
                        this.hideKeyboard(currentFocus.getWindowToken());
                    }
                }
            } catch (Exception e) {
                // Errors are printed and swallowed so that dispatch still continues.
                e.printStackTrace();
            }
        }

        return super.dispatchTouchEvent(ev);
    }

    private boolean isTouchOutside(View view, MotionEvent event) {
        // Only EditText views and excludedView are measured; null or any other view counts as not
        // outside.
        if(view != null && (view instanceof EditText || view == this.excludedView)) {
            int[] leftTop = new int[]{0, 0};
            view.getLocationInWindow(leftTop);
            int left = leftTop[0];
            int top = leftTop[1];
            int bottom = top + view.getHeight();
            int right = left + view.getWidth();
            // Bounds are exclusive: with left 10, top 100, width 200 and height 50, a touch at
            // (10, 120) lies on the edge and counts as outside, while a touch at (50, 120) is
            // inside.
            return!((float)left < event.getX() && event.getX() < (float)right && (float)top < event.getY() && event.getY() < (float)bottom);
        } else {
            return false;
        }
    }

    private void hideKeyboard(IBinder token) {
        if(token != null) {
            InputMethodManager im = (InputMethodManager)this.getSystemService("input_method");
            // Flag 2 is InputMethodManager.HIDE_NOT_ALWAYS.
            im.hideSoftInputFromWindow(token, 2);
        }
    }

    /**
     * Returns false after showing the dialog; if it is already showing, nothing changes and the
     * cancelable argument is returned, so showLoadingDialog(true) while visible returns true
     * without updating cancelability.
     */
    public boolean showLoadingDialog(boolean cancelable) {
        if(this.loadingDialog == null) {
            this.loadingDialog = new LoadingDialog(this);
        } else if(this.loadingDialog.isShowing()) {
            return cancelable;
        }

        this.loadingDialog.setCancelable(cancelable);
        this.loadingDialog.show();
        return false;
    }

    public void cancelLoadingDialog() {
        if(this.loadingDialog != null && this.loadingDialog.isShowing()) {
            this.loadingDialog.dismiss();
        }

    }


    /**
     * Permission name groups for runtime requests, singly or combined.
     */
    public static final String[] LOCATION_PERMISSION = new String[]{"android.permission.ACCESS_COARSE_LOCATION"};
    public static final String[] CAMERA_PERMISSION = new String[]{"android.permission.CAMERA"};
    public static final String[] AUDIO_PERMISSION = new String[]{"android.permission.RECORD_AUDIO"};
    public static final String[] AUDIO_CAMERA_PERMISSION = new String[]{"android.permission.RECORD_AUDIO", "android.permission.CAMERA"};
    public static final String[] STORAGE_PERMISSION = new String[]{"android.permission.READ_EXTERNAL_STORAGE"};
    public static final String[] CAMERA_STORAGE_PERMISSION = new String[]{"android.permission.CAMERA", "android.permission.READ_EXTERNAL_STORAGE"};
    public static final String[] AUDIO_STORAGE_PERMISSION = new String[]{"android.permission.RECORD_AUDIO","android.permission.READ_EXTERNAL_STORAGE"};
}
