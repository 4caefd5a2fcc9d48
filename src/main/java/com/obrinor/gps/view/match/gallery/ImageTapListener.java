package com.obrinor.gps.view.match.gallery;

import android.view.View;

class ImageTapListener implements uk.co.senab.photoview.d_2.d_3 {
	final ImageLoadTarget target;

	ImageTapListener(ImageLoadTarget target) {
		this.target = target;
	}

	@Override
	public void a(View view, float x, float y) {
		target.adapter.activity.finish();
	}
}
