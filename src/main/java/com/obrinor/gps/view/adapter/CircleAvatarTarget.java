package com.obrinor.gps.view.adapter;

import com.bumptech.glide.g.a.c_2;
import com.bumptech.glide.g.b.k;
import com.bumptech.glide.load.resource.a.b_2;
import com.obrinor.gps.view.widget.CircleImageView;

/**
 * One target per logo load, bound to the image view of the row being bound.
 */
class CircleAvatarTarget extends k<CircleImageView, b_2> {
    final CircleGroupAdapter adapter;

    CircleAvatarTarget(CircleGroupAdapter adapter, CircleImageView view) {
        super(view);
        this.adapter = adapter;
    }

    @Override
    public void a(b_2 resource, c_2<? super b_2> glideAnimation) {
        // getCurrent() is used so that a container drawable is drawn as its current frame.
        a.setImageDrawable(resource.getCurrent());
    }

}
