/*
 * Glide view target that puts a loaded drawable into a CircleImageView and is built with the rank
 * table that owns it.
 */
package com.obrinor.gps.view.circlefriend;

import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.ViewTarget;
import com.obrinor.gps.view.widget.CircleImageView;

class CircleImageTarget extends ViewTarget<CircleImageView, GlideDrawable> {
	
	final CircleGroupRankTable table;

	CircleImageTarget(CircleGroupRankTable table, CircleImageView circleImageView) {
		super(circleImageView);
		this.table = table;
	}

	@Override
	public void onResourceReady(GlideDrawable resource,
			GlideAnimation<? super GlideDrawable> glideAnimation) {
		// getCurrent() hands the view the drawable currently in effect, and the Glide animation
		// argument is not run.
		view.setImageDrawable(resource.getCurrent());
	}
     
}
