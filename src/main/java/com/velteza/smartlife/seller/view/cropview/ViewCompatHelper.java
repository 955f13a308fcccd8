/*
 * Picks an API-level-specific way to run a view callback on the next animation step and to read a
 * pointer index from a motion action.
 */
package com.velteza.smartlife.seller.view.cropview;

import android.annotation.TargetApi;
import android.os.Build;
import android.view.View;

public class ViewCompatHelper {
    public static void postOnAnimation(View view, Runnable runnable) {
        // From API 16 the runnable goes to View.postOnAnimation; older versions post it with a 16
        // ms delay instead.
        if (Build.VERSION.SDK_INT >= 16) {
            postViewAnimation(view, runnable);
        } else {
            view.postDelayed(runnable, 16);
        }
    }

    @TargetApi(value = 16)
    private static void postViewAnimation(View view, Runnable runnable) {
        view.postOnAnimation(runnable);
    }

    /**
     * Both branches compute the same value, bits 8 to 15 of action shifted down: 261 gives 256
     * after masking and 1 after the shift.
     */
    public static int getPointerIndex(int action) {
        if (Build.VERSION.SDK_INT >= 11) {
            return getPointerIndexHoneycomb(action);
        }
        return getPointerIndexLegacy(action);
    }

    @TargetApi(value = 5)
    private static int getPointerIndexLegacy(int action) {
        return (action & 65280) >> 8;
    }

    @TargetApi(value = 11)
    private static int getPointerIndexHoneycomb(int action) {
        return (action & 65280) >> 8;
    }
}
