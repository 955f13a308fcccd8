package com.velteza.smartlife.seller.ultimaterecyclerview;

/**
 * ObservableScrollView滑动的状态
 */
public enum ObservableScrollState {

    /**
     * 停止.
     */
    STOP,

    /**
     * 向上滑动.
     */
    UP,

    /**
     * 向下滑动.
     */
    DOWN

}
