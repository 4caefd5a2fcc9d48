/*
 * Glide view target that puts a loaded drawable into a CircleImageView, showing
 * resource.getCurrent() directly and never running the supplied glideAnimation.
 */
package com.obrinor.gps.view.event;

import com.obrinor.gps.view.widget.CircleImageView;

class ListHeaderAvatarTarget extends com.bumptech.glide.request.target.ViewTarget<CircleImageView, com.bumptech.glide.load.resource.drawable.GlideDrawable> {

    final EventHistoryActivity activity;

    ListHeaderAvatarTarget(EventHistoryActivity act, CircleImageView view) {
        super(view);
        activity = act;
    }

    @Override
    public void onResourceReady(com.bumptech.glide.load.resource.drawable.GlideDrawable resource, com.bumptech.glide.request.animation.GlideAnimation<? super com.bumptech.glide.load.resource.drawable.GlideDrawable> glideAnimation){
        view.setImageDrawable(resource.getCurrent());
    }
}
