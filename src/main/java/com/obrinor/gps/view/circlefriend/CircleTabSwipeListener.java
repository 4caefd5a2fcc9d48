/*
 * Turns horizontal flings into tab changes on CircleTabActivity: a rightward move over 80 px
 * selects the previous tab, and a leftward one selects the next tab.
 */
package com.obrinor.gps.view.circlefriend;

import android.view.GestureDetector;
import android.view.MotionEvent;

    final class CircleTabSwipeListener extends GestureDetector.SimpleOnGestureListener {
        public boolean onFling(MotionEvent start, MotionEvent end, float velocityX, float velocityY) {
            boolean handled;
            if(end.getRawX() - start.getRawX() > 80.0F) {
                // Example: x goes from 300 to 420 with a 30 px vertical shift; 120 is greater than
                // 30, so the previous tab is selected. Any move past 80 px is reported handled,
                // even a mostly vertical one.
                if(Math.abs(end.getRawX() - start.getRawX()) > Math.abs(end.getRawY() - start.getRawY())) {
                    CircleTabActivity.selectPreviousTab();
                }

                handled = true;
            } else if(start.getRawX() - end.getRawX() > 80.0F) {
                if(Math.abs(start.getRawX() - end.getRawX()) > Math.abs(start.getRawY() - end.getRawY())) {
                    CircleTabActivity.selectNextTab();
                }

                handled = true;
            } else {
                // Shorter moves fall through to the default handler, which returns false.
                handled = super.onFling(start, end, velocityX, velocityY);
            }

            return handled;
        }
    }
