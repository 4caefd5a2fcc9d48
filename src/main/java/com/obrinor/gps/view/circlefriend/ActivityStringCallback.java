/*
 * Forwards the JSON string a StringCallback task returns to the activity's handleCreateResult,
 * unchanged.
 */
package com.obrinor.gps.view.circlefriend;

import com.obrinor.gps.task.StringCallback;

class ActivityStringCallback implements StringCallback {
	
	final CircleAddActivity activity;

	ActivityStringCallback(CircleAddActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onResult(String json) {
		activity.handleCreateResult(json);
	}

}
