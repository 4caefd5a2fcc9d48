/*
 * Glide target that puts a loaded drawable into a CircleImageView. It keeps a reference to the
 * detail activity, which the callback never reads.
 */
package com.obrinor.gps.view.match;

import com.obrinor.gps.view.widget.CircleImageView;

class MatchAvatarTarget extends com.bumptech.glide.request.target.ViewTarget<CircleImageView, com.bumptech.glide.load.resource.drawable.GlideDrawable> {

    final MatchDetailActivity activity;

    MatchAvatarTarget(MatchDetailActivity activity, CircleImageView view) {
        super(view);
        this.activity = activity;
    }

    @Override
    public void onResourceReady(com.bumptech.glide.load.resource.drawable.GlideDrawable resource,
            com.bumptech.glide.request.animation.GlideAnimation<? super com.bumptech.glide.load.resource.drawable.GlideDrawable> glideAnimation) {
        // Sets resource.getCurrent() rather than the resource itself and ignores glideAnimation,
        // so no Glide transition runs on the view.
        view.setImageDrawable(resource.getCurrent());
    }
}
