package com.obrinor.common.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A TextView whose glyphs touch its top edge: the font's padding and the space between the ascent
 * and the top of the drawn characters are removed, so large numbers line up with a neighbour's top.
 */
public class TopAlignedTextView extends TextView {

    private final Rect bounds = new Rect();

    public TopAlignedTextView(Context context) {
        this(context, null);
    }

    public TopAlignedTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TopAlignedTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setIncludeFontPadding(false);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        CharSequence text = getText();
        if (text != null && text.length() > 0) {
            Paint.FontMetricsInt metrics = getPaint().getFontMetricsInt();
            getPaint().getTextBounds(text.toString(), 0, text.length(), bounds);
            // bounds.top and ascent are both negative offsets from the baseline.
            int gap = bounds.top - metrics.ascent;
            if (gap > 0) {
                canvas.save();
                canvas.translate(0, -gap);
                super.onDraw(canvas);
                canvas.restore();
                return;
            }
        }
        super.onDraw(canvas);
    }
}
