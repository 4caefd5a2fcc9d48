/*
 * Glide target that sets the circle image view to the getCurrent() of the loaded avatar drawable
 * and ignores the Glide animation argument. The friend home page activity is only held by this
 * class.
 */
package com.obrinor.gps.view;

import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.ViewTarget;
import com.obrinor.gps.view.widget.CircleImageView;

/**
 * 头像加载
 */
class FriendAvatarTarget extends ViewTarget<CircleImageView, GlideDrawable> {

    final FriendHomePageActivity activity;

    FriendAvatarTarget(FriendHomePageActivity activity, CircleImageView mImageView) {
        super(mImageView);
        this.activity = activity;
    }

    @Override
    public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> glideAnimation) {
        view.setImageDrawable(resource.getCurrent());
    }

}
