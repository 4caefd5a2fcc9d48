/*
 * Starts asynchronous image downloads through HttpUtils, with a callback that sets the bitmap on a
 * weakly referenced view. Also looks up drawable resource ids by name. imageName is passed through
 * to downloadImageAsync unchanged.
 */
package com.obrinor.common.utils;

import android.content.Context;
import android.widget.ImageView;

import com.obrinor.gps.view.widget.CircleImageView;

import java.lang.ref.WeakReference;

public class ImageLoader {
	public static void loadImage(WeakReference<ImageView> weakReferenceIV, String imageUrl, String imageName) {
		HttpUtils.downloadImageAsync(imageUrl, new ImageViewCallback(weakReferenceIV), imageName);
	}

	public static void loadCircleImage(WeakReference<CircleImageView> weakReferenceCIV, String imageUrl, String imageName) {
		HttpUtils.downloadImageAsync(imageUrl, new CircleImageViewCallback(weakReferenceCIV), imageName);
	}

	public static int getDrawableId(Context context, String pName) {
		// getIdentifier returns 0 when no drawable with that name exists in the app's package.
		int redColorId = context.getResources().getIdentifier(pName, "drawable", context.getPackageName());
		return redColorId;
	}
}
