/*
 * Glide target for sign-up avatars that sets the loaded drawable's current form on the
 * CircleImageView and ignores the transition, so no load animation plays.
 */
package com.obrinor.gps.view.adapter;

import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.ViewTarget;
import com.obrinor.gps.view.widget.CircleImageView;

class SignUpAvatarTarget extends ViewTarget<CircleImageView, GlideDrawable> {

	final SignUpAdapter outerAdapter;

	SignUpAvatarTarget(SignUpAdapter outerAdapter, CircleImageView view) {
		super(view);
		this.outerAdapter = outerAdapter;
	}

	@Override
	public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> transition) {
		view.setImageDrawable(resource.getCurrent());
	}
}
