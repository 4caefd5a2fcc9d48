/*
 * Runnable posted to the UI thread after a failed upload to make the v_right view clickable again.
 */
package com.obrinor.gps.view.circlefriend;

import com.obrinor.gps.R;

class ResetClickableRunnable implements Runnable {

	final CircleLogoUploadTask task;
	
	ResetClickableRunnable(CircleLogoUploadTask task) {
		this.task = task;
	}
	
	@Override
	public void run() {
		task.activity.findViewById(R.id.v_right).setClickable(true);
	}

}
