/*
 * Turns horizontal flings into tab changes on ObtionDetailTable. A fling that moves more than 80
 * px horizontally, and further horizontally than vertically, goes to the previous tab when it
 * moves right and to the next tab when it moves left. Shorter flings go to the default handler.
 */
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
	public final boolean onFling(final MotionEvent start,
			final MotionEvent end, final float velocityX,
			final float velocityY) {
		// Stays true for a long but mostly vertical fling, so that fling is reported as consumed
		// even though no tab changes.
		boolean result = true;
		// Example: x moving from 100 to 250 is 150 > 80 to the right; if y moves 40, then 150 > 40
		// and previousTab is called.
		if (end.getRawX() - start.getRawX() > 80) {// 右滑
			float xDistance = Math.abs(end.getRawX() - start.getRawX());
			float yDistance = Math.abs(end.getRawY() - start.getRawY());
			if (xDistance > yDistance) {// 说明是真的在左右滑动
				ObtionDetailTable.previousTab();
			}
		} else if (start.getRawX() - end.getRawX() > 80) {// 左滑
			float xDistance = Math.abs(start.getRawX() - end.getRawX());
			float yDistance = Math.abs(start.getRawY() - end.getRawY());
			if (xDistance > yDistance) {// 说明是真的在左右滑动
				ObtionDetailTable.nextTab();
			}
		} else {
			result = super.onFling(start, end, velocityX, velocityY);
		}
		return result;
	}
}
