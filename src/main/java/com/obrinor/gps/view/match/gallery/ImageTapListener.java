/*
 * Closes the gallery's hosting activity when the user taps a photo after its load has finished.
 */
package com.obrinor.gps.view.match.gallery;

import android.view.View;

import uk.co.senab.photoview.PhotoViewAttacher;

class ImageTapListener implements PhotoViewAttacher.OnPhotoTapListener {
	final ImageLoadTarget target;

	ImageTapListener(ImageLoadTarget target) {
		this.target = target;
	}

	@Override
	public void onPhotoTap(View view, float x, float y) {
		target.adapter.activity.finish();
	}
}
