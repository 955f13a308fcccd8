package com.velteza.smartlife.seller.view.customview;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velteza.smartlife.seller.bean.TagItem;
import com.velteza.smartlife.seller.xbus.Bus;

/**
 * A text label (TagItem) placed on a picture at a point of its container. A tap shows or hides
 * its delete button; deleting takes it off the container and posts it on the bus, so the editor
 * forgets it. Its point is kept in the TagItem, so a rebuilt page puts it back at the same place.
 */
public class LabelView extends LinearLayout {
    private final TextView textView;
    private final TextView deleteView;
    private TagItem tagItem;

    public LabelView(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        float density = getResources().getDisplayMetrics().density;
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(0x99000000);
        bg.setCornerRadius(12 * density);
        setBackground(bg);
        int pad = (int) (8 * density);
        setPadding(pad, pad / 2, pad, pad / 2);

        textView = new TextView(context);
        textView.setTextColor(0xFFFFFFFF);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        addView(textView);
        deleteView = new TextView(context);
        deleteView.setText("\u2715");
        deleteView.setTextColor(0xFFFFFFFF);
        deleteView.setPadding(pad, 0, 0, 0);
        deleteView.setVisibility(GONE);
        addView(deleteView);

        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteView.setVisibility(deleteView.getVisibility() == VISIBLE ? GONE : VISIBLE);
                MyImageViewDrawableOverlay overlay = findOverlay();
                if (overlay != null) overlay.onLabelClick(LabelView.this);
            }
        });
        deleteView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                MyImageViewDrawableOverlay overlay = findOverlay();
                if (overlay != null) overlay.removeLabel(LabelView.this);
                if (getParent() != null) ((ViewGroup) getParent()).removeView(LabelView.this);
                Bus.getDefault().post(LabelView.this);
            }
        });
    }

    /**
     * Shows tagItem's text with its left edge at (x, y) of the container, or its right edge when
     * isLeft.
     */
    public void initTagView(TagItem tagItem, float x, float y, boolean isLeft) {
        this.tagItem = tagItem;
        tagItem.setLeft(isLeft);
        tagItem.setX(x);
        tagItem.setY(y);
        textView.setText(tagItem.getContent());
        setX(x);
        setY(y);
    }

    public TagItem getTagItem() {
        return tagItem;
    }

    public void closeDelete() {
        deleteView.setVisibility(GONE);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (tagItem != null) {
            setX(tagItem.isLeft() ? tagItem.getX() - getWidth() : tagItem.getX());
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        MyImageViewDrawableOverlay overlay = findOverlay();
        if (overlay != null) overlay.addLabel(this);
    }

    /** The sticker overlay among the container's children, if any. */
    private MyImageViewDrawableOverlay findOverlay() {
        if (!(getParent() instanceof ViewGroup)) return null;
        ViewGroup parent = (ViewGroup) getParent();
        for (int i = 0; i < parent.getChildCount(); i++) {
            if (parent.getChildAt(i) instanceof MyImageViewDrawableOverlay) {
                return (MyImageViewDrawableOverlay) parent.getChildAt(i);
            }
        }
        return null;
    }
}
