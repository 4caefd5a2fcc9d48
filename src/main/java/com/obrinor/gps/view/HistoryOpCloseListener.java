/*
 * Writes history_op as false into the history preferences, then dismisses the operation hint
 * popup.
 */
package com.obrinor.gps.view;

import android.view.View;

/**
 * 关闭操作提示
 */
class HistoryOpCloseListener implements View.OnClickListener {

	private final HistoryActivity activity;	// 轨迹页面

	/**
	 * 构造函数
	 * @param activity 轨迹页面
	 */
	HistoryOpCloseListener(HistoryActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.historyPrefs.edit().putBoolean("history_op", false).commit();
		activity.popupWindow.dismiss();
	}
}
