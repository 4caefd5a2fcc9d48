/*
 * Click handler that forwards a tap to the given ChooseDistanceActivity's onBackPressed, so a view
 * acts like the back key.
 */
package com.obrinor.gps.view.sport;

import android.view.View;

class ChooseDistanceBackListener implements View.OnClickListener {
    final ChooseDistanceActivity activity;

    ChooseDistanceBackListener(ChooseDistanceActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.onBackPressed();
    }
}
