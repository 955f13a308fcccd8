/*
 * Working replacement of NetEase NIM UI kit's EmoticonPickerView (not served): a grid of the
 * emoticons plus a delete button; a tap reports the emoticon's key to the listener given to show.
 */
package com.netease.nim.uikit.business.session.emoji;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

public class EmoticonPickerView extends LinearLayout implements View.OnClickListener {
    private static final int COLUMNS = 7;
    private static final String DELETE_KEY = "/DEL";
    private IEmoticonSelectedListener listener;

    public EmoticonPickerView(Context context) {
        super(context);
    }

    public EmoticonPickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EmoticonPickerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void show(IEmoticonSelectedListener listener) {
        this.listener = listener;
        if (getChildCount() > 0) {
            return;
        }
        setOrientation(VERTICAL);
        LinearLayout row = null;
        for (int i = 0; i <= MoonUtil.EMOTICONS.length; i++) {
            if (i % COLUMNS == 0) {
                row = new LinearLayout(getContext());
                addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            }
            boolean delete = i == MoonUtil.EMOTICONS.length;
            TextView cell = new TextView(getContext());
            cell.setText(delete ? "\u232B" : MoonUtil.EMOTICONS[i][1]);
            cell.setTag(delete ? DELETE_KEY : MoonUtil.EMOTICONS[i][0]);
            cell.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
            cell.setGravity(Gravity.CENTER);
            cell.setOnClickListener(this);
            row.addView(cell, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        }
    }

    @Override
    public void onClick(View v) {
        if (listener != null) {
            // Only emoticon keys and "/DEL" are reported here; onStickerSelected is never called,
            // since this picker has none of the kit's sticker tabs.
            listener.onEmojiSelected((String) v.getTag());
        }
    }
}
