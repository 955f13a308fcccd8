/*
 * Working replacement of NetEase NIM UI kit's MoonUtil (not served): emoticon keys such as "[微笑]"
 * in a text are drawn as their emoji, while the text itself keeps the keys (they are what is sent).
 */
package com.netease.nim.uikit.business.session.emoji;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ReplacementSpan;
import android.view.View;
import android.widget.TextView;

public class MoonUtil {
    /** The emoticon keys the picker offers, each with the emoji drawn in its place. */
    static final String[][] EMOTICONS = {
            {"[微笑]", "\uD83D\uDE42"}, {"[大笑]", "\uD83D\uDE04"}, {"[可爱]", "\uD83D\uDE0A"}, {"[憨笑]", "\uD83D\uDE01"},
            {"[色]", "\uD83D\uDE0D"}, {"[亲亲]", "\uD83D\uDE18"}, {"[得意]", "\uD83D\uDE0E"}, {"[调皮]", "\uD83D\uDE1C"},
            {"[惊讶]", "\uD83D\uDE2E"}, {"[流泪]", "\uD83D\uDE22"}, {"[大哭]", "\uD83D\uDE2D"}, {"[发怒]", "\uD83D\uDE20"},
            {"[害羞]", "\uD83D\uDE33"}, {"[疑问]", "\uD83E\uDD14"}, {"[睡]", "\uD83D\uDE34"}, {"[再见]", "\uD83D\uDC4B"},
            {"[强]", "\uD83D\uDC4D"}, {"[握手]", "\uD83E\uDD1D"}, {"[玫瑰]", "\uD83C\uDF39"}, {"[爱心]", "\u2764\uFE0F"},
            {"[礼物]", "\uD83C\uDF81"}
    };

    public static void identifyFaceExpression(Context context, View textView, String value, int align) {
        SpannableString text = new SpannableString(value == null ? "" : value);
        replaceEmoticons(context, text, 0, text.length());
        ((TextView) textView).setText(text);
    }

    /** The app has no group mentions, so only the emoticons are marked. */
    public static void identifyFaceExpressionAndATags(Context context, View textView, String value, int align) {
        identifyFaceExpression(context, textView, value, align);
    }

    public static void replaceEmoticons(Context context, Editable editable, int start, int count) {
        replaceEmoticons(context, (Spannable) editable, start, count);
    }

    private static void replaceEmoticons(Context context, Spannable text, int start, int count) {
        String value = text.toString();
        int from = Math.max(0, start - 8);
        int to = Math.min(value.length(), start + count + 8);
        for (String[] emoticon : EMOTICONS) {
            for (int at = value.indexOf(emoticon[0], from); at >= 0 && at + emoticon[0].length() <= to;
                 at = value.indexOf(emoticon[0], at + 1)) {
                if (text.getSpans(at, at + emoticon[0].length(), EmojiSpan.class).length == 0) {
                    text.setSpan(new EmojiSpan(emoticon[1]), at, at + emoticon[0].length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
        }
    }

    /** Draws an emoji instead of the key it covers. */
    private static final class EmojiSpan extends ReplacementSpan {
        private final String emoji;

        EmojiSpan(String emoji) {
            this.emoji = emoji;
        }

        @Override
        public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
            if (fm != null) {
                paint.getFontMetricsInt(fm);
            }
            return (int) Math.ceil(paint.measureText(emoji));
        }

        @Override
        public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
            canvas.drawText(emoji, x, y, paint);
        }
    }
}
