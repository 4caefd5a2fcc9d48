package com.obrinor.gps.view.sport;

import android.widget.Toast;

import com.obrinor.gps.R;

class PrivacyUpdateSuccessTask implements Runnable {

	final SportSettingActivity.PrivacyUploadTask task;
	
	PrivacyUpdateSuccessTask(SportSettingActivity.PrivacyUploadTask fromTask) {
		task = fromTask;
	}
	
	@Override
	public void run() {
		Toast.makeText(task.context, task.context.getString(R.string.update_success), Toast.LENGTH_SHORT).show();
        // The label is rebuilt from the task's scope after the update succeeds.
        task.activity.sportSettingPrivateValue.setText(task.activity.scopeText(task.scope));
	}

}
