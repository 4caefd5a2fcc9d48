/*
 * Runnable that shows a short toast with the socket-timeout string resource, using the context
 * held by the privacy upload task it was built with.
 */
package com.obrinor.gps.view.sport;

import android.widget.Toast;

import com.obrinor.gps.R;

class ConnectionTimeoutToastTask implements Runnable {

	final SportSettingActivity.PrivacyUploadTask task;
	
	ConnectionTimeoutToastTask(SportSettingActivity.PrivacyUploadTask fromTask) {
		task = fromTask;
	}
			
	@Override
	public void run() {
		String sp_str = task.context.getResources().getString(R.string.sorcket_timeout);
		Toast.makeText(task.context, sp_str, Toast.LENGTH_SHORT).show();
	}

}
