package com.obrinor.gps.view.home.fragment;

import com.bumptech.glide.g.a.c_2;
import com.bumptech.glide.g.b.k;
import com.bumptech.glide.load.resource.a.b_2;
import com.obrinor.gps.view.widget.CircleImageView;

/**
 * Glide view target for MoreFragment's avatar loads. It shows the loaded resource's current
 * drawable.
 */
class AvatarTarget extends k<CircleImageView, b_2> {
    private final MoreFragment outerFragment;

    AvatarTarget(MoreFragment outerFragment, CircleImageView view) {
        super(view);
        this.outerFragment = outerFragment;
    }

    @Override
    public void a(b_2 resource, c_2<? super b_2> glideAnimation) {
        a.setImageDrawable(resource.getCurrent());
    }
}
