package com.obrinor.gps.view.match;

import com.obrinor.gps.view.widget.CircleImageView;

/**
 * Glide target that draws resource.getCurrent() into a CircleImageView; the activity reference is
 * not read here.
 */
class MatchAvatarTarget extends com.bumptech.glide.g.b.k<CircleImageView, com.bumptech.glide.load.resource.a.b_2> {

    final MatchDetailActivity activity;

    MatchAvatarTarget(MatchDetailActivity activity, CircleImageView view) {
        super(view);
        this.activity = activity;
    }

    @Override
    public void a(com.bumptech.glide.load.resource.a.b_2 resource,
            com.bumptech.glide.g.a.c_2<? super com.bumptech.glide.load.resource.a.b_2> glideAnimation) {
        a.setImageDrawable(resource.getCurrent());
    }
}
