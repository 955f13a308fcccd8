/*
 * Builds its tag views all at once from a TagAdapter's list and gives each view a click handler
 * that reports the tag's position. Views are not updated when the list changes; calling setAdapter
 * again rebuilds them.
 */
package com.velteza.smartlife.seller.view.flowlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * FlowLayout filled by a TagAdapter: one tag view per item, and a tap on a tag goes to the
 * OnTagClickListener with the tag's position.
 */
public class TagFlowLayout extends FlowLayout {
    private OnTagClickListener onTagClickListener;

    public interface OnTagClickListener {
        boolean onTagClick(View view, int position, FlowLayout parent);
    }

    public TagFlowLayout(Context context) {
        super(context);
    }

    public TagFlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdapter(TagAdapter adapter) {
        // Removing the old tags first makes a repeated setAdapter replace the views instead of
        // adding to them.
        removeAllViews();
        for (int i = 0; i < adapter.data.size(); i++) {
            // Each click handler keeps its own copy of the index, so every tag reports its own
            // position.
            final int position = i;
            View tag = adapter.getView(this, i, adapter.data.get(i));
            tag.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener is read when the click happens, so setOnTagClickListener works
                    // before or after setAdapter; its boolean return value is not used.
                    if (onTagClickListener != null) {
                        onTagClickListener.onTagClick(v, position, TagFlowLayout.this);
                    }
                }
            });
            addView(tag);
        }
    }

    public void setOnTagClickListener(OnTagClickListener listener) {
        onTagClickListener = listener;
    }
}
