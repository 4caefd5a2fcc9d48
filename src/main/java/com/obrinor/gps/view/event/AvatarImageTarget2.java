package com.obrinor.gps.view.event;

import com.obrinor.gps.view.widget.CircleImageView;

class AvatarImageTarget2 extends com.bumptech.glide.g.b.k<CircleImageView, com.bumptech.glide.load.resource.a.b_2> {

    final EventHistoryActivity activity;

    AvatarImageTarget2(EventHistoryActivity act, CircleImageView view) {
        super(view);
        activity = act;
    }

    /**
     * When a resource arrives, its getCurrent() drawable is passed to setImageDrawable, rather
     * than the resource object itself.
     */
    @Override
    public void a(com.bumptech.glide.load.resource.a.b_2 resource, com.bumptech.glide.g.a.c_2<? super com.bumptech.glide.load.resource.a.b_2> animation2){
        a.setImageDrawable(resource.getCurrent());
    }
}
