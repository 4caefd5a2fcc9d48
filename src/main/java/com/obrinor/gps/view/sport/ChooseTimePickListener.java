package com.obrinor.gps.view.sport;

import android.content.Intent;

import com.obrinor.gps.support.ToastUtil;

class ChooseTimePickListener implements
		com.obrinor.common.widget.picker.TimePicker.OnTimePickListener {
	final ChooseTimeActivity activity;
	final com.obrinor.common.widget.picker.TimePicker picker;

	ChooseTimePickListener(ChooseTimeActivity paramChooseTimeActivity,
			com.obrinor.common.widget.picker.TimePicker paramTimePicker) {
		this.activity = paramChooseTimeActivity;
		this.picker = paramTimePicker;
	}

	@Override
	public void onTimePicked(String paramString1, String paramString2, String paramString3) {
		// Seconds from hours and minutes, with the third value unused. For example, "1","30" gives
		// 5400.
		long l = Integer.parseInt(paramString1) * 60 * 60;
		l += Integer.parseInt(paramString2) * 60;
		// Zero hours and zero minutes is refused, and the picker reopens so the user can choose
		// again.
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
