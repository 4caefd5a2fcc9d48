/*
 * Glide target that shows a loaded group logo in a CircleImageView by setting the drawable's
 * getCurrent() on the view. The supplied glideAnimation is never run, so the image appears without
 * a transition.
 */
package com.obrinor.gps.view.adapter;

import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.ViewTarget;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.obrinor.gps.view.widget.CircleImageView;

class CircleAvatarTarget extends ViewTarget<CircleImageView, GlideDrawable> {
    final CircleGroupAdapter adapter;

    CircleAvatarTarget(CircleGroupAdapter adapter, CircleImageView view) {
        super(view);
        this.adapter = adapter;
    }

    @Override
    public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> glideAnimation) {
        view.setImageDrawable(resource.getCurrent());
    }

}
