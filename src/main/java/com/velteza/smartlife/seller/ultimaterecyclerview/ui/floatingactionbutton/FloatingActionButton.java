/*
 * Gives an ImageButton a filled oval background in the current theme's colorAccent. Both
 * constructors end in the two-argument one, so every instance gets the same circle.
 */
package com.velteza.smartlife.seller.ultimaterecyclerview.ui.floatingactionbutton;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.util.AttributeSet;
import android.widget.ImageButton;

import com.velteza.smartlife.seller.R;

/**
 * Round action button floating over UltimateRecyclerView's list, in the theme's accent colour.
 */
public class FloatingActionButton extends ImageButton {

    public FloatingActionButton(Context context) {
        this(context, null);
    }

    public FloatingActionButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        ShapeDrawable circle = new ShapeDrawable(new OvalShape());
        // Reads colorAccent from the theme of the given context, so the button takes its colour
        // from the theme it is inflated in.
        TypedArray a = context.obtainStyledAttributes(new int[]{R.attr.colorAccent});
        // The literal is used only when the theme has no colorAccent.
        circle.getPaint().setColor(a.getColor(0, 0xFFF5523A));
        // The TypedArray must be recycled once read; the colour is already copied into the paint.
        a.recycle();
        setBackground(circle);
    }
}
