/*
 * Reopens the camera off the UI thread with the fragment's current settings; unlike
 * CameraOpenThread, it passes false for the fit flag and catches nothing.
 */
package com.obrinor.gps.view.fragment;

import com.obrinor.gps.view.camera.CameraController;

class CameraStartThread extends Thread {
	final TakePictureFragment owner;

	CameraStartThread(TakePictureFragment owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		CameraController.getInstance().open(this.owner.mContext,
				this.owner.cameraFacing,
				this.owner,
				this.owner.shortSide,
				this.owner.longSide, false, this.owner.extraHeight,
				this.owner.titleBarHeight,
				this.owner.orientation,
				this.owner.flashMode);
	}
}
