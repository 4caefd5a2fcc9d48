/*
 * A Glide view target that puts a loaded avatar into a CircleImageView. It sets the drawable
 * returned by getCurrent() rather than the GlideDrawable wrapper itself.
 */
package com.obrinor.gps.view.adapter;

import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.ViewTarget;
import com.obrinor.gps.view.widget.CircleImageView;

/**
 * Function：头像获取imagetarget
 */
class MemberAvatarTarget extends ViewTarget<CircleImageView, GlideDrawable> {
    final MembersAdapter adapter;

    MemberAvatarTarget(MembersAdapter adapter, CircleImageView avatarView) {
        super(avatarView);
        this.adapter = adapter;
    }

    @Override
    public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> glideAnimation) {
        // view is the CircleImageView passed to the constructor, and it receives the loaded
        // drawable's current state.
        this.view.setImageDrawable(resource.getCurrent());
    }
}
