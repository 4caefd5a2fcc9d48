package com.obrinor.gps.view.circlefriend;

import android.view.GestureDetector;
import android.view.MotionEvent;

final class SwipeGestureListener extends GestureDetector.SimpleOnGestureListener {

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		if (e2.getRawX() - e1.getRawX() > 80) {

			if (Math.abs(e2.getRawX() - e1.getRawX()) > Math.abs(e2.getRawY()
					- e1.getRawY())) {
				CircleGroupRankTable.previousTab();
			}

		} else if (e1.getRawX() - e2.getRawX() > 80) {

			if (Math.abs(e1.getRawX() - e2.getRawX()) > Math.abs(e1.getRawY()
					- e2.getRawY())) {
				CircleGroupRankTable.nextTab();
			}

		} else {
			return super.onFling(e1, e2, velocityX, velocityY);
		}
		return true;
	}
}
