/*
 * setStringList builds one spannable string by appending the pieces in list order and covering
 * each with a foreground colour span of its own colour, then sets it as the text. Pieces with null
 * text are skipped, and a null list sets empty text.
 */
package com.lordalia.stvgamesdk.plugin.widgets.colortextview;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.widget.TextView;

import java.util.List;

/**
 * TextView that shows a list of text pieces one after another, each in its own colour.
 */
public class ColorfulTextView extends TextView {

    public ColorfulTextView(Context context) {
        super(context);
    }

    public ColorfulTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setStringList(List<ColorfulText> list) {
        SpannableStringBuilder builder = new SpannableStringBuilder();
        if (list != null) {
            for (ColorfulText piece : list) {
                if (piece.getText() == null) {
                    continue;
                }
                // The piece's span runs from here to the builder's new length: after "ab" and then
                // "cde", the spans cover [0, 2) and [2, 5).
                int start = builder.length();
                builder.append(piece.getText());
                // EXCLUSIVE_EXCLUSIVE keeps text inserted right at a boundary from taking this
                // piece's colour.
                builder.setSpan(new ForegroundColorSpan(piece.getColor()), start, builder.length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        setText(builder);
    }
}
