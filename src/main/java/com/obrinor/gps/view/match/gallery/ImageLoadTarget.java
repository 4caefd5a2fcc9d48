package com.obrinor.gps.view.match.gallery;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ProgressBar;

import com.bumptech.glide.g.a.c_2;
import com.bumptech.glide.g.b.g;
import com.obrinor.gps.R;

import uk.co.senab.photoview.PhotoView;

class ImageLoadTarget extends g<Bitmap> {
	final ImagePagerAdapter adapter;
	final ProgressBar progressBar;
	final PhotoView photoView;

	ImageLoadTarget(ImagePagerAdapter adapter, ProgressBar progressBar, PhotoView photoView) {
		this.adapter = adapter;
		this.progressBar = progressBar;
		this.photoView = photoView;
	}

	@Override
	public void e() {
		super.e();
		progressBar.setVisibility(View.GONE);
	}

	@Override
	public void c(Drawable placeholder) {
		super.c(placeholder);
		progressBar.setVisibility(View.VISIBLE);
	}

	@Override
	public void a(Exception e, Drawable errorDrawable) {
		super.a(e, errorDrawable);
		progressBar.setVisibility(View.GONE);
		photoView.setImageResource(R.drawable.default_img_rect);
		photoView.setOnPhotoTapListener(new ErrorImageTapListener(this));
	}

	@Override
	public void a(Bitmap resource, c_2<? super Bitmap> glideAnimation) {
		progressBar.setVisibility(View.GONE);
		if (resource == null) {
			photoView.setImageResource(R.drawable.default_img_rect);
		} else {
			photoView.setImageBitmap(resource);
		}
		photoView.setOnPhotoTapListener(new ImageTapListener(this));
	}
}
