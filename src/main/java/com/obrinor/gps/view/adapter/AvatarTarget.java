/*
 * Glide view target for rank-list avatars: once the drawable has loaded, its current frame is set
 * on the circular image view. RankListAdapter creates a new target on every bind and passes the
 * same view as both target and image view.
 */
package com.obrinor.gps.view.adapter;

import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.ViewTarget;
import com.obrinor.gps.view.widget.CircleImageView;

class AvatarTarget extends ViewTarget<CircleImageView, GlideDrawable> {
    final RankListAdapter adapter;
    final CircleImageView imageView;

    AvatarTarget(RankListAdapter adapter, CircleImageView view, CircleImageView imageView) {
        super(view);
        this.adapter = adapter;
        this.imageView = imageView;
    }

    @Override
    public void onResourceReady(GlideDrawable resource,
                                GlideAnimation<? super GlideDrawable> glideAnimation) {
        imageView.setImageDrawable(resource.getCurrent());
    }
}
