/*
 * Back button handler that finishes the PrivatelyActivity it was built with.
 */
package com.obrinor.gps.view;

import android.view.View;

class PrivatelyBackListener implements View.OnClickListener {

    final PrivatelyActivity activity;

    PrivatelyBackListener(PrivatelyActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }

}
