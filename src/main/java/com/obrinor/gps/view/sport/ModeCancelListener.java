package com.obrinor.gps.view.sport;

import android.content.DialogInterface;
import android.content.Intent;

import com.obrinor.gps.application.MyApplication;

class ModeCancelListener implements DialogInterface.OnCancelListener {
	
	final ChooseModeActivity activity;

	ModeCancelListener(ChooseModeActivity fromActivity) {
		activity = fromActivity;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		// Cancelling still opens StatisticsActivity with the current sport type and goal distance
		// and time (none while no goal was chosen), then finishes this screen.
		Intent intent = new Intent(MyApplication.getInstance(), StatisticsActivity.class);
		intent.putExtra("sport_type", activity.currentMode.getType());
		intent.putExtra("extra_goal_distance", activity.goal == null ? 0f : activity.goal.getDistance());
		intent.putExtra("extra_goal_time", activity.goal == null ? 0L : activity.goal.getDuration());
		activity.startActivity(intent);
		activity.finish();
	}

}
