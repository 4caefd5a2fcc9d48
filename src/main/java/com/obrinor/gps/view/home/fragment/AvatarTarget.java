package com.obrinor.gps.view.home.fragment;

import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.ViewTarget;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.obrinor.gps.view.widget.CircleImageView;

/**
 * Glide view target for MoreFragment's avatar loads. It shows the loaded resource's current
 * drawable.
 */
class AvatarTarget extends ViewTarget<CircleImageView, GlideDrawable> {
    private final MoreFragment outerFragment;

    AvatarTarget(MoreFragment outerFragment, CircleImageView view) {
        super(view);
        this.outerFragment = outerFragment;
    }

    @Override
    public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> glideAnimation) {
        view.setImageDrawable(resource.getCurrent());
    }
}
