/*
 * Sends a click on the bound-apps screen's back control to that activity's normal back handling.
 */
package com.obrinor.gps.view;

import android.view.View;

class BoundAppBackListener implements View.OnClickListener {
    final BoundAppActivity activity;

    BoundAppBackListener(final BoundAppActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.onBackPressed();
    }
}
