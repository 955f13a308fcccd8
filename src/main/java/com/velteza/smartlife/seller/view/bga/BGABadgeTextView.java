/*
 * Keeps the badge state in BadgeViewHelper. showTextBadge and hiddenBadge change it and request a
 * redraw. onMeasure adds a badge's height of space below the text when the parent allows it, and
 * onDraw paints the pill into the bottom-right corner of that space.
 */
package com.velteza.smartlife.seller.view.bga;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * TextView with an unread-count badge: a red pill with white text drawn in its bottom right
 * corner. The view keeps room for the badge below its text, so rows do not jump when it shows.
 */
public class BGABadgeTextView extends TextView {
    /**
     * This field is public, so other classes can read the text and isShowBg directly.
     */
    public final BadgeViewHelper mBadgeViewHeler = new BadgeViewHelper();
    private final Paint badgePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF badgeRect = new RectF();

    /** The badge's state: whether it shows, and its text. */
    public static class BadgeViewHelper {
        public String mBadgeText;
        private boolean showBg;

        public boolean isShowBg() {
            return showBg;
        }
    }

    public BGABadgeTextView(Context context) {
        this(context, null);
    }

    public BGABadgeTextView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.textViewStyle);
    }

    public BGABadgeTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // 10 times scaledDensity gives 10sp, which follows the user's font scale.
        badgePaint.setTextSize(10 * getResources().getDisplayMetrics().scaledDensity);
        badgePaint.setTextAlign(Paint.Align.CENTER);
    }

    public void showTextBadge(String text) {
        mBadgeViewHeler.mBadgeText = text;
        mBadgeViewHeler.showBg = true;
        invalidate();
    }

    public void hiddenBadge() {
        mBadgeViewHeler.showBg = false;
        invalidate();
    }

    private float badgeHeight() {
        // At a text size of 27.5px, the badge is 44px tall.
        return badgePaint.getTextSize() * 1.6f;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // An EXACTLY height is kept as it is, so in that case the badge may overlap the text.
        if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY) {
            setMeasuredDimension(getMeasuredWidth(), getMeasuredHeight() + (int) Math.ceil(badgeHeight()));
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // hiddenBadge only clears the flag and keeps the text. Showing the badge without text
        // draws nothing.
        if (!mBadgeViewHeler.showBg || mBadgeViewHeler.mBadgeText == null) {
            return;
        }
        float h = badgeHeight();
        // The width is never less than the height, so short text gets a circle. Longer text gets
        // half a height of padding in total.
        float w = Math.max(h, badgePaint.measureText(mBadgeViewHeler.mBadgeText) + h / 2);
        // TextView draws with the canvas moved by its scroll, so adding scrollX and scrollY keeps
        // the badge in the visible corner.
        float right = getWidth() - getPaddingRight() + getScrollX(), bottom = getHeight() + getScrollY();
        badgeRect.set(right - w, bottom - h, right, bottom);
        badgePaint.setColor(0xFFFF3B30);
        canvas.drawRoundRect(badgeRect, h / 2, h / 2, badgePaint);
        badgePaint.setColor(0xFFFFFFFF);
        Paint.FontMetrics fm = badgePaint.getFontMetrics();
        // Subtracting half of ascent plus descent puts the baseline where the glyphs are
        // vertically centred in the pill.
        canvas.drawText(mBadgeViewHeler.mBadgeText, badgeRect.centerX(), badgeRect.centerY() - (fm.ascent + fm.descent) / 2, badgePaint);
    }
}
