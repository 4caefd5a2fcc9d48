/*
 * Passes each finished media scan to the watermark fragment's handler as message 1, with the
 * scanned file path as its object; nothing is sent while that handler is null.
 */
package com.obrinor.gps.view.fragment;

import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Message;

class WaterMarkScanListener implements MediaScannerConnection.OnScanCompletedListener {
	private final WaterMarkFragment.SaveImageTask saveImageTask;

	WaterMarkScanListener(WaterMarkFragment.SaveImageTask saveImageTask) {
		this.saveImageTask = saveImageTask;
	}

	@Override
	public void onScanCompleted(String path, Uri uri) {
		Message msg = Message.obtain();
		msg.what = 1;
		msg.obj = path;

		if (saveImageTask.fragment.handler != null) {
			saveImageTask.fragment.handler.sendMessage(msg);
		}
	}
}
