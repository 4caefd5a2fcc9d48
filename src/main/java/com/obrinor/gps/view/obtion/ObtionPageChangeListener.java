package com.obrinor.gps.view.obtion;

import android.support.v4.view.ViewPager;
import android.view.View;

import com.obrinor.gps.R;

/**
 * Listener for ViewPager in obtain goods ongoing exercise page.<p>
 * 获取实物正在进行的挑战页ViewPager事件监听
 * <p> Moves the focused dot to the selected page.
 * 将焦点圆点移到选中页
 * @name ObtionPageChangeListener
 */
class ObtionPageChangeListener implements ViewPager.OnPageChangeListener {

	final ObtionGoingExerciseActivity activity;
	
	ObtionPageChangeListener(ObtionGoingExerciseActivity context) {
		this.activity = context;
	}

	@Override
	public void onPageScrollStateChanged(int state) {}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}

	@Override
	public void onPageSelected(int position) {
		
		activity.dotViews.get(position).setBackgroundResource(R.drawable.dot_focused);
		activity.dotViews.get(activity.pageIndex).setBackgroundResource(R.drawable.dot_normal);
		
		// Update the info of current page.
		// 更新当前页信息
		activity.pageIndex = position;
	}
}
