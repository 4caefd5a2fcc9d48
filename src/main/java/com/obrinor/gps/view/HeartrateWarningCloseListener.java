/*
 * When clicked, finishes the heart rate warning settings page; this class has no save step of its
 * own.
 */
package com.obrinor.gps.view;

import android.view.View;

/**
 * 关闭页面
 */
class HeartrateWarningCloseListener implements View.OnClickListener {

	private final HeartrateWarningSetActivity activity;	// 心率预警设置页面
	/**
	 * 构造函数
	 * @param activity 心率预警设置页面
	 */
	HeartrateWarningCloseListener(HeartrateWarningSetActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}

}
