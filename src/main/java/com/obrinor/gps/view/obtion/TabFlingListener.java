package com.obrinor.gps.view.obtion;

import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * 设置手势监听器
 */
final class TabFlingListener extends GestureDetector.SimpleOnGestureListener {
	/**
	 * 这里注册手指的动作 onFling 手指在触摸屏上的滑动
	 */
	@Override
	public final boolean onFling(final MotionEvent event0,
			final MotionEvent event1, final float velocityX,
			final float velocityY) {
		boolean result = true;
		if (event1.getRawX() - event0.getRawX() > 80) {// 右滑
			float xDistance = Math.abs(event1.getRawX() - event0.getRawX());
			float yDistance = Math.abs(event1.getRawY() - event0.getRawY());
			if (xDistance > yDistance) {// 说明是真的在左右滑动
				ObtionDetailTable.previousTab();
			}
		} else if (event0.getRawX() - event1.getRawX() > 80) {// 左滑
			float xDistance = Math.abs(event0.getRawX() - event1.getRawX());
			float yDistance = Math.abs(event0.getRawY() - event1.getRawY());
			if (xDistance > yDistance) {// 说明是真的在左右滑动
				ObtionDetailTable.nextTab();
			}
		} else {
			result = super.onFling(event0, event1, velocityX, velocityY);
		}
		return result;
	}
}
