/*
 * One easing step for ClipView's image: moves by half the remaining offset and posts the rest,
 * until both parts drop below a fiftieth of the view size.
 */
package com.obrinor.common.widget;

class ClipFlingRunnable implements Runnable {

    final ClipView clipView;
    final float dx;
    final float dy;

    ClipFlingRunnable(ClipView view, float dx, float dy) {
        this.clipView = view;
        this.dx = dx;
        this.dy = dy;
    }

    @Override
    public void run() {
        // Thresholds use int division. With width 500 (threshold 10), dx 40 and dy 0, the steps
        // move 20, 10 and 5, then the last 5 at once.
        if (Math.abs(dx) < clipView.viewWidth / 50 && Math.abs(dy) < clipView.viewHeight / 50) {
            clipView.imageMatrix.postTranslate(dx, dy);
        } else {
            clipView.imageMatrix.postTranslate(dx / 2, dy / 2);
            clipView.scheduleTranslate(dx / 2, dy / 2);
        }

        if (clipView.image != null) {
            clipView.image.setImageMatrix(clipView.imageMatrix);
        }
        clipView.invalidate();
    }
}
