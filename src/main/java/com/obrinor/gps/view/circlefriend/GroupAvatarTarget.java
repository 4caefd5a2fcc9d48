/*
 * Glide target that shows a loaded circle avatar in a round image view on the group detail screen.
 */
package com.obrinor.gps.view.circlefriend;

import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.ViewTarget;
import com.obrinor.gps.view.widget.CircleImageView;

/**
 * 获取圈子头像结果回调。
 *
 */
class GroupAvatarTarget extends ViewTarget<CircleImageView, GlideDrawable> {

    final GroupDetailActivity activity;

    /**
     * ViewTarget binds the request to imageView, which the inherited view field then holds.
     */
    GroupAvatarTarget(GroupDetailActivity activity, CircleImageView imageView) {
        super(imageView);
        this.activity = activity;
    }

    @Override
    public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> glideAnimation) {
        // The image is set directly and the given animation is not played; getCurrent hands the
        // view the drawable's current state.
        view.setImageDrawable(resource.getCurrent());
    }

}
