/*
 * Opens the camera off the UI thread with the sizes, facing, orientation and flash mode that
 * LayoutReadyRunnable has just stored on the fragment, which also receives the controller's
 * callbacks.
 */
package com.obrinor.gps.view.fragment;

import com.obrinor.gps.view.camera.CameraController;

class CameraOpenThread extends Thread {
	final LayoutReadyRunnable task;

	CameraOpenThread(LayoutReadyRunnable task) {
		this.task = task;
	}

	@Override
	public void run() {
		try {
			CameraController.getInstance().open(this.task.owner.mContext,
					this.task.owner.cameraFacing,
					this.task.owner,
					this.task.owner.shortSide,
					this.task.owner.longSide, this.task.owner.fitPreview,
					this.task.owner.extraHeight,
					this.task.owner.titleBarHeight,
					this.task.owner.orientation,
					this.task.owner.flashMode);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
