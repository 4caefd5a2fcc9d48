/*
 * Glide target that shows a loaded ranking avatar in a CircleImageView by setting the drawable's
 * getCurrent() on the view. The glideAnimation argument is ignored, so the image appears without a
 * transition.
 */
package com.obrinor.gps.view.adapter;

import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.ViewTarget;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.obrinor.gps.view.widget.CircleImageView;

class RankAvatarTarget extends ViewTarget<CircleImageView, GlideDrawable> {
    final RankAdapter rankAdapter;

    RankAvatarTarget(RankAdapter rankAdapter, CircleImageView view) {
        super(view);
        this.rankAdapter = rankAdapter;
    }

    @Override
    public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> glideAnimation) {
        view.setImageDrawable(resource.getCurrent());
    }

}
