/*
 * TextView that centers its left drawable and its text together as one block, instead of letting
 * gravity center the text alone.
 */
package com.obrinor.common.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

/**
 * 拥有左侧图标的TextView会按照左侧不留padding的情况居中，可能看起来不是很友好；
 * 此自定义TextView让它居中
 */
public class DrawCenterTextView extends TextView {


    public DrawCenterTextView(Context context) {
        this(context, null);
    }

    public DrawCenterTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DrawCenterTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Drawable[] drawables = getCompoundDrawables();
        if (drawables != null && drawables.length > 0) {
            Drawable leftDrawable = drawables[0];
            // Without a left drawable, drawing is unchanged. The text is measured as a single
            // line.
            if (leftDrawable != null) {
                float textWidth = getPaint().measureText(getText().toString());
                int drawablePadding = getCompoundDrawablePadding();
                int drawableWidth = leftDrawable.getIntrinsicWidth();
                float bodyWidth = textWidth + drawableWidth + drawablePadding;
                // Shifts the canvas by half the free space: width 400 with text 150, icon 40 and
                // padding 10 gives a body of 200 and a shift of 100. Left gravity starts the
                // drawing where the shift puts it.
                canvas.translate((getWidth() - bodyWidth) / 2, 0);
                setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
            }
        }
        super.onDraw(canvas);
    }
}
