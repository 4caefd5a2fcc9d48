/*
 * Called by the media scanner once the saved JPEG is indexed. It wraps the path in message 1 for
 * DataModeFragment's handler and sends nothing once onDestroy has cleared that handler.
 */
package com.obrinor.gps.view.fragment;

import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Message;

class ScanCompletedListener implements MediaScannerConnection.OnScanCompletedListener {
	final DataModeFragment.DataSaveTask saveTask;
	ScanCompletedListener(DataModeFragment.DataSaveTask saveTask){
		this.saveTask = saveTask;
	}

	@Override
	public void onScanCompleted(String path, Uri uri) {
		Message m = Message.obtain();
		m.what = 1;
		m.obj = path;

		if (saveTask.getHandler() != null) {
			saveTask.getHandler().sendMessage(m);
		}
	}
}
