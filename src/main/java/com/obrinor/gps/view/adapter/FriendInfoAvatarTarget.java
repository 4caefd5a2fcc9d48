/*
 * Glide target that puts a loaded friend avatar into a CircleImageView, keeping a reference to the
 * adapter it was made for.
 */
package com.obrinor.gps.view.adapter;

import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.ViewTarget;
import com.obrinor.gps.view.widget.CircleImageView;

/**
 * Function：获取好友头像
 */
class FriendInfoAvatarTarget extends ViewTarget<CircleImageView, GlideDrawable> {
    final FriendsAdapter adapter;

    FriendInfoAvatarTarget(FriendsAdapter adapter, CircleImageView avatarView) {
        super(avatarView);
        this.adapter = adapter;
    }

    @Override
    public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> glideAnimation) {
        // getCurrent() yields the drawable in use now (the drawable itself for simple ones), and
        // the glideAnimation is never run.
        this.view.setImageDrawable(resource.getCurrent());

    }
}
