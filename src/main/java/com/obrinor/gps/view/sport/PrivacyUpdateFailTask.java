/*
 * Runnable that shows a short update-failed toast using the context held by the privacy upload
 * task; it changes no setting or label.
 */
package com.obrinor.gps.view.sport;

import android.widget.Toast;

import com.obrinor.gps.R;

class PrivacyUpdateFailTask implements Runnable {
	
	final SportSettingActivity.PrivacyUploadTask task;
	
	PrivacyUpdateFailTask(SportSettingActivity.PrivacyUploadTask fromTask) {
		task = fromTask;
	}
	
	@Override
	public void run() {
		String sp_str = task.context.getResources().getString(R.string.update_fail);
		Toast.makeText(task.context, sp_str, Toast.LENGTH_SHORT).show();
	}

}
