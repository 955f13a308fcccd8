/*
 * Builds the tab in code: a centred icon and title column, and a badge laid over it. setSelected
 * tints both the icon and the title, with the theme accent when selected and grey otherwise.
 * setUnreadCount shows or hides the badge and caps its text.
 */
package com.velteza.smartlife.seller.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velteza.smartlife.seller.R;

/**
 * One tab of the BottomBar: icon over title, tinted with the theme's accent colour while selected,
 * and a red unread-count badge at its top right (hidden at 0, "99+" above 99).
 */
public class TabItemView extends FrameLayout {
    private static final int UNSELECTED_COLOR = 0xFF8C8C8C;
    private final ImageView iconView;
    private final TextView titleView;
    private final TextView badgeView;
    private final String tabTitle;
    private final int selectedColor;
    private int unreadCount;

    public TabItemView(Context context, int iconRes, String title) {
        super(context);
        tabTitle = title;
        // colorAccent is read from the context's theme. If the theme lacks it, the fixed fallback
        // colour is used.
        TypedArray a = context.obtainStyledAttributes(new int[]{R.attr.colorAccent});
        selectedColor = a.getColor(0, 0xFFF5523A);
        a.recycle();

        LinearLayout column = new LinearLayout(context);
        column.setOrientation(LinearLayout.VERTICAL);
        column.setGravity(Gravity.CENTER);
        iconView = new ImageView(context);
        iconView.setImageResource(iconRes);
        column.addView(iconView, new LinearLayout.LayoutParams(dp(24), dp(24)));
        titleView = new TextView(context);
        titleView.setText(title);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
        column.addView(titleView);
        addView(column, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));

        badgeView = new TextView(context);
        badgeView.setTextColor(0xFFFFFFFF);
        badgeView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 9);
        badgeView.setGravity(Gravity.CENTER);
        badgeView.setMinWidth(dp(16));
        badgeView.setPadding(dp(3), 0, dp(3), 0);
        GradientDrawable badgeBg = new GradientDrawable();
        badgeBg.setColor(0xFFFF3B30);
        // A corner radius of 8dp is half the badge's 16dp height, so a one-digit badge is a circle
        // and wider text makes a pill.
        badgeBg.setCornerRadius(dp(8));
        badgeView.setBackground(badgeBg);
        badgeView.setVisibility(View.GONE);
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, dp(16), Gravity.TOP | Gravity.CENTER_HORIZONTAL);
        // With CENTER_HORIZONTAL, FrameLayout shifts the badge right by the whole left margin. A
        // 16dp-wide badge starts 10dp right of the centre, over the 24dp icon's top-right corner.
        lp.leftMargin = dp(18);
        lp.topMargin = dp(2);
        addView(badgeView, lp);
        // This gives the icon and title the grey tint from the start. BottomBar.addItem then sets
        // the real state.
        setSelected(false);
    }

    private int dp(int value) {
        // The +0.5 rounds to the nearest pixel. At density 2.75, 24dp is 66 pixels and 3dp is 8.25
        // + 0.5, which truncates to 8.
        return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        int color = selected ? selectedColor : UNSELECTED_COLOR;
        iconView.setColorFilter(color);
        titleView.setTextColor(color);
    }

    public String getTabTitle() {
        return tabTitle;
    }

    public int getUnreadCount() {
        return unreadCount;
    }

    public void setUnreadCount(int count) {
        // The raw count is kept even when it is not shown, so 150 reads back as 150 while the
        // badge shows "99+", and -1 reads back as -1.
        unreadCount = count;
        if (count <= 0) {
            badgeView.setVisibility(View.GONE);
        } else {
            badgeView.setText(count > 99 ? "99+" : String.valueOf(count));
            badgeView.setVisibility(View.VISIBLE);
        }
    }
}
