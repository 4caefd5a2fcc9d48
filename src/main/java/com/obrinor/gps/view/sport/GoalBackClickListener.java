/*
 * Click handler that routes a tap on the goal screen's back control through the activity's normal
 * back handling.
 */
package com.obrinor.gps.view.sport;

import android.view.View;

class GoalBackClickListener implements View.OnClickListener {

	final ChooseGoalActivity activity;
	
	GoalBackClickListener(ChooseGoalActivity fromActivity) {
		activity = fromActivity;
	}
	
	@Override
	public void onClick(View v) {
		activity.onBackPressed();
	}

}
