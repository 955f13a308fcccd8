/*
 * Holds tab views side by side in equal shares and keeps one selected index. Each tab's click
 * listener calls setCurrentItem with the index the tab got when it was added. setCurrentItem moves
 * the selected state between tabs and then reports the change to the single listener.
 */
package com.velteza.smartlife.seller.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Bottom tab bar: the tabs share its width in the order they are added, the first one starts
 * selected, and a tap (or setCurrentItem) selects a tab and tells the listener.
 */
public class BottomBar extends LinearLayout {
    private final List<TabItemView> items = new ArrayList<>();
    private OnTabSelectedListener listener;
    private int currentPosition;

    public interface OnTabSelectedListener {
        void onTabSelected(int position, int prePosition);

        void onTabUnselected(int position);

        void onTabReselected(int position);
    }

    public BottomBar(Context context) {
        this(context, null);
    }

    public BottomBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public BottomBar addItem(final TabItemView item) {
        // The position is taken before the add, so it equals the new tab's index, and the click
        // listener keeps it for good.
        final int position = items.size();
        items.add(item);
        // Only the tab added at currentPosition, which starts at 0, begins selected.
        item.setSelected(position == currentPosition);
        item.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setCurrentItem(position);
            }
        });
        // A width of 0 with weight 1 gives every tab the same share of the bar's width.
        addView(item, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        return this;
    }

    public TabItemView getItem(int position) {
        return items.get(position);
    }

    public void setOnTabSelectedListener(OnTabSelectedListener listener) {
        this.listener = listener;
    }

    public int getCurrentItemPosition() {
        return currentPosition;
    }

    public void setCurrentItem(int position) {
        int prePosition = currentPosition;
        // Tapping the tab that is already selected changes nothing and reports only
        // onTabReselected.
        if (position == prePosition) {
            if (listener != null) listener.onTabReselected(position);
            return;
        }
        items.get(prePosition).setSelected(false);
        items.get(position).setSelected(true);
        currentPosition = position;
        if (listener != null) {
            // currentPosition is already updated when the listener runs. Selecting tab 2 while tab
            // 0 is current calls onTabSelected(2, 0) and then onTabUnselected(0).
            listener.onTabSelected(position, prePosition);
            listener.onTabUnselected(prePosition);
        }
    }
}
