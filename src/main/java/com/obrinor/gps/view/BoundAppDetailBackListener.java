/*
 * Sends a click on the bound-app detail screen's back control to that activity's normal back
 * handling.
 */
package com.obrinor.gps.view;

import android.view.View;

class BoundAppDetailBackListener implements View.OnClickListener {
    final BoundAppDetailActivity activity;

    BoundAppDetailBackListener(final BoundAppDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.onBackPressed();
    }
}
