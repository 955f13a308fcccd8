/*
 * Single no-argument callback used to signal that some piece of work has finished.
 */
package com.velteza.smartlife.seller.util;

public interface CompleteCallback {
    void onComplete();
}
