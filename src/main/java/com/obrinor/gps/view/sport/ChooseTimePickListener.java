/*
 * Turns a picked hour and minute into a goal duration in seconds and returns the goal as an OK
 * result. If the total is under one minute, it shows a warning and reopens the picker instead.
 */
package com.obrinor.gps.view.sport;

import android.content.Intent;

import com.obrinor.gps.support.ToastUtil;

class ChooseTimePickListener implements
		com.obrinor.common.widget.picker.TimePicker.OnTimePickListener {
	final ChooseTimeActivity activity;
	final com.obrinor.common.widget.picker.TimePicker picker;

	ChooseTimePickListener(ChooseTimeActivity activity,
			com.obrinor.common.widget.picker.TimePicker picker) {
		this.activity = activity;
		this.picker = picker;
	}

	@Override
	public void onTimePicked(String hour, String minute, String second) {
		// Only hours and minutes are counted. For example, "1" and "30" give 3600 + 1800 = 5400
		// seconds, while "0" and "0" give 0, which is rejected.
		long l = Integer.parseInt(hour) * 60 * 60;
		l += Integer.parseInt(minute) * 60;
		if (l < 60L) {
			ToastUtil.getInstance().show("不能小于一分钟");
			this.picker.show();
			return;
		}
		this.activity.goal.setDuration(l);
		this.activity.setResult(-1, new Intent()
				.putExtra("goal", this.activity.goal));
		this.activity.finish();
	}
}
