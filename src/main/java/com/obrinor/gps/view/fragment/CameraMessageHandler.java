/*
 * Runs posted camera events on the handler's looper: code 0 syncs the flash mode and icon, codes
 * 1, 2 and 4 show error toasts, and code 3 finishes a capture. It works directly on
 * TakePictureFragment's package-private fields.
 */
package com.obrinor.gps.view.fragment;

import android.os.Handler;
import android.os.Message;

import com.obrinor.gps.R;
import com.obrinor.gps.view.camera.CameraController;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

class CameraMessageHandler extends Handler {
	final TakePictureFragment owner;

	CameraMessageHandler(TakePictureFragment owner) {
		this.owner = owner;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 0:
			String mode = CameraController.getInstance().getFlashMode();
			// Keeps the previous mode when the controller reports none.
			if (mode != null) {
				this.owner.flashMode = mode;
			}
			this.owner.updateFlashIcon(this.owner.flashMode);
			this.owner.modeCallback.onMessage(this.owner.flashMode);
			break;
		case 1:
			this.owner.showToast(this.owner.getResources().getString(R.string.camera_open_error));
			break;
		case 2:
			int facing = msg.arg1;
			// arg1 holds the facing that failed; any value other than 0 or 1 shows nothing.
			if (facing == 0) {
				this.owner.showToast(this.owner.getResources().getString(R.string.camera_back_error));
			} else if (facing == 1) {
				this.owner.showToast(this.owner.getResources().getString(R.string.camera_front_error));
			}
			break;
		case 3:
			HashMap<String, String> valueMap = new HashMap<String, String>();
			valueMap.put("water_mark_image_from_key", "from_camera");
			MobclickAgent.onEvent(this.owner.mContext,
					"water_mark_image_from", valueMap);
			// Re-enables flash and camera switching; a message queued before onDestroy skips
			// imageCallback.
			this.owner.capturing = false;
			String path = (String) msg.obj;
			if (!this.owner.destroyed) {
				this.owner.imageCallback.onEvent(this.owner.mode, path,
						this.owner.mode, 2);
			}
			break;
		case 4:
			this.owner.showToast(this.owner.getResources().getString(R.string.camera_not_available));
			break;
		default:
			break;
		}
	}
}
