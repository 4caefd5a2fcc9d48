/*
 * Closes the gallery's hosting activity when the user taps the default image shown after a photo
 * fails to load.
 */
package com.obrinor.gps.view.match.gallery;

import android.view.View;

import uk.co.senab.photoview.PhotoViewAttacher;

class ErrorImageTapListener implements PhotoViewAttacher.OnPhotoTapListener {
	final ImageLoadTarget target;

	ErrorImageTapListener(ImageLoadTarget target) {
		this.target = target;
	}

	@Override
	public void onPhotoTap(View view, float x, float y) {
		target.adapter.activity.finish();
	}
}
