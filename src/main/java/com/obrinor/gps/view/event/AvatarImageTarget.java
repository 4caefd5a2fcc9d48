/*
 * Glide view target that shows a loaded image in a CircleImageView by setting the drawable's
 * getCurrent() rather than the drawable itself; the glideAnimation argument is not applied, so no
 * transition runs.
 */
package com.obrinor.gps.view.event;

import com.obrinor.gps.view.widget.CircleImageView;

class AvatarImageTarget extends com.bumptech.glide.request.target.ViewTarget<CircleImageView, com.bumptech.glide.load.resource.drawable.GlideDrawable> {
    final EventHistoryActivity activity;

    AvatarImageTarget(EventHistoryActivity activity, CircleImageView view){
        super(view);
        this.activity = activity;
    }

    @Override
    public void onResourceReady(com.bumptech.glide.load.resource.drawable.GlideDrawable resource,
                       com.bumptech.glide.request.animation.GlideAnimation<? super com.bumptech.glide.load.resource.drawable.GlideDrawable> glideAnimation) {
        view.setImageDrawable(resource.getCurrent());
    }
}
