/*
 * Draws the two horizontal divider lines of a WheelView's selection band, reading the line rows,
 * view width and paint from the wheel on every draw.
 */
package com.obrinor.common.widget.picker;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.drawable.Drawable;

class DividerDrawable extends Drawable {

    final WheelView wheelView;

    DividerDrawable(WheelView wheelView) {
        this.wheelView = wheelView;
    }

    @Override
    public void draw(Canvas canvas) {
        int[] y = wheelView.getSelectedAreaBorder();
        // The lines span the middle two thirds using integer division, so viewWidth 600 draws from
        // x 100 to x 500, once at row y[0] and once at row y[1].
        canvas.drawLine(wheelView.viewWidth / 6, y[0], wheelView.viewWidth * 5 / 6, y[0], wheelView.paint);
        canvas.drawLine(wheelView.viewWidth / 6, y[1], wheelView.viewWidth * 5 / 6, y[1], wheelView.paint);
    }

    @Override
    public void setAlpha(int alpha) {
        // ignore
    }

    @Override
    public void setColorFilter(ColorFilter cf) {
        // ignore
    }

    @Override
    public int getOpacity() {
        return 0;
    }
}
