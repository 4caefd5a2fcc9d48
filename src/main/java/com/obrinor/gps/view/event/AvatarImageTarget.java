package com.obrinor.gps.view.event;

import com.obrinor.gps.view.widget.CircleImageView;

class AvatarImageTarget extends com.bumptech.glide.g.b.k<CircleImageView, com.bumptech.glide.load.resource.a.b_2> {
    final EventHistoryActivity activity;

    AvatarImageTarget(EventHistoryActivity activity, CircleImageView view){
        super(view);
        this.activity = activity;
    }

    /**
     * Shows the drawable that resource.getCurrent() returns; the glideAnimation argument is not
     * used.
     */
    @Override
    public void a(com.bumptech.glide.load.resource.a.b_2 resource,
                       com.bumptech.glide.g.a.c_2<? super com.bumptech.glide.load.resource.a.b_2> glideAnimation) {
        a.setImageDrawable(resource.getCurrent());
    }
}
