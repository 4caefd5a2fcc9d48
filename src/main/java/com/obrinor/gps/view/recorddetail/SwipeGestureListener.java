/*
 * Switches record detail tabs on horizontal flings. A rightward move of more than 80 raw pixels
 * goes to the previous tab and a leftward one goes to the next tab, both through static methods of
 * RecordDetailTabActivity.
 */
package com.obrinor.gps.view.recorddetail;

import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * 拖动 Gesture Listener
 */
final class SwipeGestureListener extends GestureDetector.SimpleOnGestureListener {

    @Override
    public boolean onFling(MotionEvent start, MotionEvent end, float velocityX,
            float velocityY) {

        // If either event is null, the fling is not consumed.
        if (start == null || end == null) {
            return false;
        }

        // 判断向哪边移动
        if (end.getRawX() - start.getRawX() > 80) {

            // 做事件

            if (Math.abs(end.getRawX() - start.getRawX()) > Math.abs(end.getRawY() - start.getRawY())) {

                // For example, start x 100, end x 250 and a y change of 40 give 150 > 80 and 150 >
                // 40, so the previous tab opens.
                RecordDetailTabActivity.previousTab();
            }

            // A move of more than 80 pixels is consumed even when it was mostly vertical and no
            // tab changed.
            return true;
        }
        else if (start.getRawX() - end.getRawX() > 80) {

            if (Math.abs(start.getRawX() - end.getRawX()) > Math.abs(start.getRawY() - end.getRawY())) {

                RecordDetailTabActivity.nextTab();
            }
            return true;
        }
        else {
            return super.onFling(start, end, velocityX, velocityY);
        }
    }

}
