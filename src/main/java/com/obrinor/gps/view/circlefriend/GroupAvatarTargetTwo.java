/*
 * Glide target for a second round avatar view on the group detail screen; it places the loaded
 * circle image in that view.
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
class GroupAvatarTargetTwo extends ViewTarget<CircleImageView, GlideDrawable> {

    final GroupDetailActivity activity;

    /**
     * The superclass keeps imageView in its view field, so each load is tied to that one view.
     */
    GroupAvatarTargetTwo(GroupDetailActivity activity, CircleImageView imageView) {
        super(imageView);
        this.activity = activity;
    }

    @Override
    public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> glideAnimation) {
        // The drawable is set straight away and the transition argument is not used.
        view.setImageDrawable(resource.getCurrent());
    }

}
