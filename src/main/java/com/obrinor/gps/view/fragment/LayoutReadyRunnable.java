/*
 * Runs once the root view is laid out: it derives view sides and extraHeight, sizes the preview
 * and panels, then opens the camera on a new thread.
 */
package com.obrinor.gps.view.fragment;

import android.content.res.Resources;

class LayoutReadyRunnable implements Runnable {
	final TakePictureFragment owner;
	final Resources resources;

	LayoutReadyRunnable(TakePictureFragment owner, Resources resources) {
		this.owner = owner;
		this.resources = resources;
	}

	@Override
	public void run() {
		int height = this.owner.mRootView.getHeight();
		int width = this.owner.mRootView.getWidth();
		this.owner.viewLongSide = Math.max(height, width);
		this.owner.viewShortSide = Math.min(height, width);
		if (this.owner.mContext != null) {
			if (this.resources.getDisplayMetrics().heightPixels > this.resources
					.getDisplayMetrics().widthPixels) {
				// For example, a 1920-pixel-tall portrait display with a 1794-pixel-tall root view
				// gives 126; computeSizes reads this value, so it must be set first.
				this.owner.extraHeight = (this.resources.getDisplayMetrics().heightPixels - this.owner.viewLongSide);
			} else {
				this.owner.extraHeight = (this.resources.getDisplayMetrics().heightPixels - this.owner.viewShortSide);
			}
			this.owner.adjustPreviewLayout();
			this.owner.computeSizes();
			Thread openThread = new CameraOpenThread(this);
			openThread.start();
		}
	}
}
