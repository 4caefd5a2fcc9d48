package com.obrinor.gps.view.circlefriend;

import android.view.View;

/**
 * Closes the share screen without sending anything.
 */
class CloseClickListener implements View.OnClickListener {
    final CircleShareActivity activity;

    CloseClickListener(CircleShareActivity paramCircleShareActivity) {
        this.activity = paramCircleShareActivity;
    }

    public void onClick(View paramView) {
        this.activity.finish();
    }
}
