package com.obrinor.gps.view;

import com.bumptech.glide.load.resource.a.b_2;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.ViewTarget;
import com.obrinor.gps.view.widget.CircleImageView;

/**
 * 头像加载
 */
class FriendAvatarTarget extends ViewTarget<CircleImageView, b_2> {

    final FriendHomePageActivity activity;

    /**
     * The image view passed in becomes this target's view.
     */
    FriendAvatarTarget(FriendHomePageActivity activity, CircleImageView mImageView) {
        super(mImageView);
        this.activity = activity;
    }

    @Override
    public void onResourceReady(b_2 resource, GlideAnimation<? super b_2> glideAnimation) {
        // The current drawable of the loaded resource is set directly, and glideAnimation is not
        // applied.
        view.setImageDrawable(resource.getCurrent());
    }

}
