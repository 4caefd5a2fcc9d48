/*
 * Delivers NewsModeFragment's messages: what 1 carries the scanned file's path and opens the share
 * dialog, and what 2 only closes the progress after a failed save.
 */
package com.obrinor.gps.view.fragment;

import android.os.Handler;
import android.os.Message;

class NewsModeHandler extends Handler {
	final NewsModeFragment fragment;
	NewsModeHandler(NewsModeFragment fragment){
		this.fragment = fragment;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 1: // 图片扫描完成
			String filePath = (String) msg.obj;
			fragment.showShareDialog(filePath);
			break;

		case 2: // 关闭进度框
			fragment.dismissProgress();
			break;

		default:
			break;
		}
	}
}
