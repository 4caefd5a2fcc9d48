/*
 * Routes messages to WaterMarkFragment on the thread whose Looper this handler was created with.
 * what 1 carries a path String in obj for showShareDialog, what 2 dismisses progress, and other
 * codes are ignored.
 */
package com.obrinor.gps.view.fragment;

import android.os.Handler;
import android.os.Message;

class ProgressMessageHandler extends Handler {
	private final WaterMarkFragment fragment;

	ProgressMessageHandler(WaterMarkFragment waterMarkFragment) {
		fragment = waterMarkFragment;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 1:
			String path = (String) msg.obj;
			fragment.showShareDialog(path);
			break;
		case 2:
			fragment.dismissProgress();
			break;
		default:
			break;
		}
	}
}
