/*
 * Sets a downloaded Bitmap on an ImageView reached through a weak reference. The update is skipped
 * when the view has been collected or the result is null, and a non-Bitmap result throws
 * ClassCastException.
 */
package com.obrinor.common.utils;

import android.graphics.Bitmap;
import android.widget.ImageView;

import java.lang.ref.WeakReference;

final class ImageViewCallback implements ResultCallback {
	final WeakReference reference;

	ImageViewCallback(WeakReference ref) {
		this.reference = ref;
	}

	@Override
	public void onResult(Object result) {
		if (this.reference.get() != null) {
			ImageView image = (ImageView) reference.get();
			if (image != null && result != null) {
				image.setImageBitmap((Bitmap) result);
			}
		}
	}

}
