/*
 * Glide view target that puts a loaded drawable into the circular avatar view; MineFragment
 * creates one in initView and passes it to ImageLoader from both refreshContent and
 * refreshProfile.
 */
package com.obrinor.gps.view.home.fragment;

import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.ViewTarget;
import com.obrinor.gps.view.widget.CircleImageView;

class AvatarImageTarget extends ViewTarget<CircleImageView, GlideDrawable>{

    final MineFragment fragment;


    AvatarImageTarget(MineFragment fragment, CircleImageView view) {
        super(view);
        this.fragment = fragment;
    }

    @Override
    public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> glideAnimation) {

        // The animation argument is ignored, so the drawable is set directly with no transition.
        view.setImageDrawable(resource.getCurrent());

    }
}
