/*
 * Applies a heart rate warning value picked from a list dialog. position holds the id of the row
 * that opened the dialog and selects max or min; list index i maps to value i + 1. A value that
 * would not keep max above min shows a toast and leaves the dialog open. Otherwise the value is
 * stored in prefs, in the activity field and in its label, and the dialog closes.
 */
package com.obrinor.gps.view;

import android.app.Dialog;
import android.view.View;
import android.widget.AdapterView;

import com.obrinor.gps.R;
import com.obrinor.gps.support.ToastUtil;

class HeartrateWarningItemListener implements AdapterView.OnItemClickListener {

	private final HeartrateWarningSetActivity activity; 	// 心率预警设置页面
	private final int position;                             // 点击项ID
	private final Dialog dialog;                            // 提示窗口

	/**
	 * 构造函数
	 * @param activity 心率预警设置页面
	 * @param position 点击项ID
	 * @param dialog 提示窗口
	 */
	HeartrateWarningItemListener(HeartrateWarningSetActivity activity, int position, Dialog dialog) {
		this.activity = activity;
		this.position = position;
		this.dialog = dialog;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int i, long l) {
		// Ids other than the two rows fall through and do nothing.
		switch (position) {
			case R.id.rl_heartrate_warning_max:
				// Example: with min 60, index 59 gives 60 and is refused; index 60 gives 61 and is
				// saved.
				if (i + 1 <= activity.minBpm) {
					ToastUtil.getInstance().show("最大心率预警值必须大于最小心率预警，请重新选择");
				} else {
					activity.prefs.putAndCommit("heartrate_warning_max", i + 1);
					activity.maxBpm = i + 1;
					activity.maxText.setText(i + 1 + "");
					dialog.dismiss();
				}
				break;
			case R.id.rl_heartrate_warning_min:
				if (i + 1 >= activity.maxBpm) {
					ToastUtil.getInstance().show("最小心率预警值必须小于最大心率预警，请重新选择");
				} else {
					activity.prefs.putAndCommit("heartrate_warning_min", i + 1);
					activity.minBpm = i + 1;
					activity.minText.setText(i + 1 + "");
					dialog.dismiss();
				}
				break;
		}
	}
}
