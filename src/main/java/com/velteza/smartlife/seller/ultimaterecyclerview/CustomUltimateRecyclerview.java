/*
 * Passes each constructor straight to UltimateRecyclerView and overrides initViews with an empty
 * body, so whatever view setup the parent performs there is skipped and must come from elsewhere.
 */
package com.velteza.smartlife.seller.ultimaterecyclerview;

import android.content.Context;
import android.util.AttributeSet;

public class CustomUltimateRecyclerview extends UltimateRecyclerView {
    public CustomUltimateRecyclerview(Context context) {
        super(context);

    }

    public CustomUltimateRecyclerview(Context context, AttributeSet attrs) {
        super(context, attrs);

    }

    public CustomUltimateRecyclerview(Context context, AttributeSet attrs,
                                      int defStyleAttr) {
        super(context, attrs, defStyleAttr);

    }

    // 不加载默认布局
    @Override
    protected void initViews() {
    }


    /**
     * Empty body; calling it changes nothing.
     */
    public void setCustomSwipeToRefresh() {

    }

}
