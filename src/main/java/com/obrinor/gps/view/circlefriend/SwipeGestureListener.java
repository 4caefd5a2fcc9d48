/*
 * Maps horizontal flings to tab changes on CircleGroupRankTable. A fling of more than 80 raw
 * pixels to the right goes to the previous tab and one to the left goes to the next tab, but only
 * when horizontal travel exceeds vertical travel. Shorter flings get the default handling.
 */
package com.obrinor.gps.view.circlefriend;

import android.view.GestureDetector;
import android.view.MotionEvent;

final class SwipeGestureListener extends GestureDetector.SimpleOnGestureListener {

	@Override
	public boolean onFling(MotionEvent downEvent, MotionEvent upEvent, float velocityX,
			float velocityY) {
		if (upEvent.getRawX() - downEvent.getRawX() > 80) {

			if (Math.abs(upEvent.getRawX() - downEvent.getRawX()) > Math.abs(upEvent.getRawY()
					- downEvent.getRawY())) {
				CircleGroupRankTable.previousTab();
			}

		} else if (downEvent.getRawX() - upEvent.getRawX() > 80) {

			if (Math.abs(downEvent.getRawX() - upEvent.getRawX()) > Math.abs(downEvent.getRawY()
					- upEvent.getRawY())) {
				CircleGroupRankTable.nextTab();
			}

		} else {
			return super.onFling(downEvent, upEvent, velocityX, velocityY);
		}
		return true;
	}
}
