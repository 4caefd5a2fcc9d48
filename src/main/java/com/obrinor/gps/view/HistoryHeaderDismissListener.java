/*
 * Hides the history list header and writes true into the recoed_state preferences under the
 * current user's uName, so the choice is stored per user.
 */
package com.obrinor.gps.view;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;

import com.obrinor.gps.R;

/**
 * 隐藏头部
 */
class HistoryHeaderDismissListener implements View.OnClickListener {

	private final HistoryActivity activity;	// 轨迹页面

	/**
	 * 构造函数
	 * @param activity 轨迹页面
	 */
	HistoryHeaderDismissListener(HistoryActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.findViewById(R.id.history_list_header).setVisibility(View.GONE);
		SharedPreferences sp = activity.getSharedPreferences("recoed_state", Context.MODE_PRIVATE);
		// commit writes synchronously before returning.
		sp.edit().putBoolean(activity.userInfo.getString("uName", ""), true).commit();
	}
}
