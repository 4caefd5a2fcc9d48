/*
 * Follows the bitmap load for one gallery page and keeps its progress bar in step: shown when the
 * load starts, hidden when it stops, fails or finishes. On success the bitmap goes into the photo
 * view; on failure the default image does. In both cases a tap listener is attached that reaches
 * the hosting activity through the adapter field and finishes it, so any tap on the photo closes
 * the gallery.
 */
package com.obrinor.gps.view.match.gallery;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ProgressBar;

import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.obrinor.gps.R;

import uk.co.senab.photoview.PhotoView;

class ImageLoadTarget extends SimpleTarget<Bitmap> {
	/**
	 * Kept so the tap listeners can reach the adapter's activity and finish it.
	 */
	final ImagePagerAdapter adapter;
	final ProgressBar progressBar;
	final PhotoView photoView;

	ImageLoadTarget(ImagePagerAdapter adapter, ProgressBar progressBar, PhotoView photoView) {
		this.adapter = adapter;
		this.progressBar = progressBar;
		this.photoView = photoView;
	}

	@Override
	public void onStop() {
		super.onStop();
		progressBar.setVisibility(View.GONE);
	}

	@Override
	public void onLoadStarted(Drawable placeholder) {
		super.onLoadStarted(placeholder);
		progressBar.setVisibility(View.VISIBLE);
	}

	@Override
	public void onLoadFailed(Exception e, Drawable errorDrawable) {
		super.onLoadFailed(e, errorDrawable);
		progressBar.setVisibility(View.GONE);
		photoView.setImageResource(R.drawable.default_img_rect);
		photoView.setOnPhotoTapListener(new ErrorImageTapListener(this));
	}

	@Override
	public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
		progressBar.setVisibility(View.GONE);
		// A null bitmap falls back to the same default image used on failure, so the page never
		// stays blank.
		if (resource == null) {
			photoView.setImageResource(R.drawable.default_img_rect);
		} else {
			photoView.setImageBitmap(resource);
		}
		photoView.setOnPhotoTapListener(new ImageTapListener(this));
	}
}
