/*
 * Reads the picker's hour and minute strings as a distance goal, writes it into the activity's
 * goal, and returns that goal as the OK result before finishing.
 */
package com.obrinor.gps.view.sport;

import android.app.Activity;

import com.obrinor.common.widget.picker.TimePicker;
import com.obrinor.gps.support.ToastUtil;

class DistancePickListener implements TimePicker.OnTimePickListener {
	
	final ChooseDistanceActivity activity;
	final TimePicker picker;
	
	DistancePickListener(ChooseDistanceActivity fromActivity, TimePicker fromPicker) {
		activity = fromActivity;
		picker = fromPicker;
	}

	@Override
	public void onTimePicked(String h, String m, String s) {
		// h counts kilometres and m hundreds of metres, and s is ignored, so h=1, m=5 gives 1500;
		// non-numeric text makes parseInt throw.
		float target = Integer.parseInt(h) * 1000 + Integer.parseInt(m) * 100;
		
		// Below 200 metres the picker opens again and the activity stays open.
		if (target < 200) {
			ToastUtil.getInstance().show("不能小于0.2公里");
			picker.show();
		} else {
			activity.goal.setDistance(target);
			activity.setResult(Activity.RESULT_OK, activity.getIntent().putExtra("goal", activity.goal));
			activity.finish();
		}
	}

}
