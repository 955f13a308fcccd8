/*
 * Base for fixed-size dialogs with no title bar, whose subclasses supply the layout, size,
 * outside-touch cancelling and keyboard behaviour through abstract hooks. The constructor inflates
 * the layout, sets it as content and sizes the window. After that, when the keyboard option is on,
 * each touch-down passes through dispatchTouchEvent, which hides the soft keyboard if the touch
 * falls outside the focused EditText. The hooks are called inside this constructor, before a
 * subclass's own fields and constructor body are set, so their results cannot depend on subclass
 * state.
 */
package com.velteza.smartlife.seller.ui.dialog;

import android.content.Context;
import android.os.IBinder;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import java.util.concurrent.atomic.AtomicBoolean;

public abstract class BaseDialog extends CustomDialog {

    /**
     * Read from the hook once, during construction; changing what the hook returns later has no
     * effect.
     */
    private AtomicBoolean hideSoftKeyboardOnTouch = new AtomicBoolean(false);

    public BaseDialog(@NonNull Context context) {
        super(context);
        hideSoftKeyboardOnTouch.set(shouldHideKeyboardOnTouch());
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        ViewGroup rootView = (ViewGroup) inflater.inflate(getLayoutId(), null, false);
        setContentView(rootView);
        setDialogSize(getDialogWidth(), getDialogHeight());
    }

    /**
     * Sizes arrive as float pixels and are truncated to int, so 330.7 becomes 330; the window is
     * centred.
     */
    private void setDialogSize(float width, float height) {
        setCanceledOnTouchOutside(isCancelableOnOutsideTouch());
        Window w = getWindow();
        WindowManager.LayoutParams lp = w.getAttributes();
        w.setGravity(Gravity.CENTER);
        lp.height = (int) height;
        lp.width = (int) width;
        w.setAttributes(lp);
    }

    @Override
    public boolean dispatchTouchEvent(@NonNull MotionEvent event) {
        if (hideSoftKeyboardOnTouch.get()) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                View v = getCurrentFocus();
                // Touches inside the EditText, or while no EditText has focus, leave the keyboard
                // alone; the event is always passed on to super.
                if (isOutsideEditText(v, event)) {
                    hideKeyboard(v.getWindowToken());
                }
            }
        }
        return super.dispatchTouchEvent(event);
    }

    /**
     * The view's window location is compared with the touch point using strict inequalities, so
     * the edge counts as outside. With an EditText at (20,100) sized 200x50, a touch at x=220 is
     * outside. A null or non-EditText focus returns false.
     */
    private boolean isOutsideEditText(View v, MotionEvent event) {
        if (v != null && (v instanceof EditText)) {
            int[] leftTop = {0, 0};
            v.getLocationInWindow(leftTop);
            int left = leftTop[0], top = leftTop[1], bottom = top + v.getHeight(), right = left + v.getWidth();
            return !(event.getX() > left && event.getX() < right && event.getY() > top && event.getY() < bottom);
        }
        return false;
    }

    private void hideKeyboard(IBinder token) {
        // A null token means the focused view is not attached to a window, so there is nothing to
        // hide.
        if (token != null) {
            InputMethodManager im = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            // HIDE_NOT_ALWAYS leaves the keyboard up if it was shown with SHOW_FORCED.
            im.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    protected abstract boolean shouldHideKeyboardOnTouch();

    protected abstract float getDialogWidth();

    protected abstract float getDialogHeight();

    @LayoutRes
    protected abstract int getLayoutId();

    protected abstract boolean isCancelableOnOutsideTouch();
}
