/*
 * Keeps a list of stickers and a list of text labels, and turns touches into sticker actions. On
 * ACTION_DOWN it finds the topmost sticker under the finger and selects it. On ACTION_MOVE it
 * drags or resizes that sticker once the finger has passed the touch slop. On ACTION_UP it either
 * runs the delete button or reports a click. The fields selected, hit, lastX, lastY and moved
 * carry one gesture's state from down to up, so a move or up event is only acted on after a down
 * that hit a sticker.
 */
package com.velteza.smartlife.seller.view.customview;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import com.velteza.smartlife.seller.view.imagezoom.ImageViewTouch;

import java.util.ArrayList;
import java.util.List;

/**
 * Sticker layer over a picture. It draws its stickers (MyHighlightView) in the order added and
 * lets the user pick one (it gets the anchors), drag it, resize it by its handle and delete it by
 * its delete button. The text labels lying over it report their taps here too.
 */
public class MyImageViewDrawableOverlay extends ImageViewTouch {
    /**
     * List order is draw order, so later stickers are painted on top; ACTION_DOWN walks this list
     * backwards so the sticker on top wins a touch.
     */
    private final List<MyHighlightView> highlightViews = new ArrayList<>();
    private final List<LabelView> labels = new ArrayList<>();
    private final int touchSlop;
    private MyHighlightView selected;
    private OnDrawableEventListener listener;
    /**
     * The HIT_ code found on ACTION_DOWN; it decides whether later move and up events drag,
     * resize, delete or fall through to the ImageView.
     */
    private int hit;
    private float lastX, lastY;
    private boolean moved;

    public interface OnDrawableEventListener {
        void onDown(MyHighlightView view);

        void onFocusChange(MyHighlightView newFocus, MyHighlightView oldFocus);

        void onClick(MyHighlightView view);

        void onClick(LabelView view);

        void onMove(MyHighlightView view);
    }

    public MyImageViewDrawableOverlay(Context context) {
        this(context, null);
    }

    public MyImageViewDrawableOverlay(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setOnDrawableEventListener(OnDrawableEventListener listener) {
        this.listener = listener;
    }

    public void addHighlightView(MyHighlightView hv) {
        if (!highlightViews.contains(hv)) {
            highlightViews.add(hv);
        }
        invalidate();
    }

    public void removeHightlightView(MyHighlightView hv) {
        highlightViews.remove(hv);
        // Clearing the selection keeps onDraw and the touch code from using a sticker that is no
        // longer in the list; no onFocusChange is sent for this.
        if (selected == hv) {
            selected = null;
        }
        invalidate();
    }

    public void setSelectedHighlightView(MyHighlightView hv) {
        MyHighlightView old = selected;
        selected = hv;
        // The listener hears only real changes; selecting the same sticker again (or null twice)
        // just redraws.
        if (old != hv && listener != null) {
            listener.onFocusChange(hv, old);
        }
        invalidate();
    }

    void addLabel(LabelView label) {
        if (!labels.contains(label)) {
            labels.add(label);
        }
    }

    void onLabelClick(LabelView label) {
        // Only labels registered by addLabel when they were attached are reported, so a label
        // already taken out by removeLabel is ignored.
        if (listener != null && labels.contains(label)) {
            listener.onClick(label);
        }
    }

    public void removeLabel(LabelView label) {
        labels.remove(label);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (MyHighlightView hv : highlightViews) {
            hv.draw(canvas, hv == selected);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX(), y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                hit = MyHighlightView.HIT_NONE;
                MyHighlightView touched = null;
                // Anchors count only for the selected sticker. For example, if stickers A then B
                // overlap and the tap is in the overlap, B is checked first and gets the touch.
                for (int i = highlightViews.size() - 1; i >= 0 && touched == null; i--) {
                    MyHighlightView hv = highlightViews.get(i);
                    hit = hv.getHit(x, y, hv == selected);
                    if (hit != MyHighlightView.HIT_NONE) touched = hv;
                }
                // A touch on no sticker clears the selection and gives the event to the ImageView,
                // so no drag or click follows.
                if (touched == null) {
                    setSelectedHighlightView(null);
                    return super.onTouchEvent(event);
                }
                if (listener != null) listener.onDown(touched);
                setSelectedHighlightView(touched);
                lastX = x;
                lastY = y;
                moved = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (selected == null || hit == MyHighlightView.HIT_NONE || hit == MyHighlightView.HIT_DELETE) break;
                // Moves closer than touchSlop to the down point are swallowed, so a small jitter
                // still counts as a click on ACTION_UP. With slop 8, down at (100,100) and a move
                // to (112,100), the sticker moves by dx 12. From then on each move applies only
                // the distance since the previous event.
                if (!moved && Math.hypot(x - lastX, y - lastY) < touchSlop) return true;
                moved = true;
                selected.onTouchMoved(hit, x - lastX, y - lastY);
                lastX = x;
                lastY = y;
                if (listener != null) listener.onMove(selected);
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
                // delete() only notifies the sticker's OnDeleteClickListener; this view does not
                // remove the sticker from its list here.
                if (selected == null || hit == MyHighlightView.HIT_NONE) break;
                if (hit == MyHighlightView.HIT_DELETE) {
                    selected.delete();
                } else if (!moved && listener != null) {
                    listener.onClick(selected);
                }
                // Resetting hit makes any further move or up event without a new down fall through
                // to the ImageView.
                hit = MyHighlightView.HIT_NONE;
                invalidate();
                return true;
        }
        return super.onTouchEvent(event);
    }
}
