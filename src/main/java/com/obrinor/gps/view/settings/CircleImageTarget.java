/*
 * Glide view target that puts a loaded drawable into a CircleImageView, bypassing the default
 * target's handling. The stored activity is not used here.
 */
package com.obrinor.gps.view.settings;

import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.ViewTarget;
import com.obrinor.gps.view.widget.CircleImageView;

class CircleImageTarget extends ViewTarget<CircleImageView, GlideDrawable> {

	final UserInfoSettingActivity settingActivity;

	CircleImageTarget(UserInfoSettingActivity activity, CircleImageView view) {
		super(view);
		this.settingActivity = activity;
	}

	@Override
	public void onResourceReady(GlideDrawable resource,
								GlideAnimation<? super GlideDrawable> glideAnimation) {
		// getCurrent() yields the drawable currently shown for container drawables, and the
		// drawable itself otherwise.
		this.view.setImageDrawable(resource.getCurrent());
	}
}
