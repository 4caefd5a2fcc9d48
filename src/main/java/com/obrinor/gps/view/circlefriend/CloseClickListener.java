/*
 * Click handler that finishes its CircleShareActivity, so a click closes the share screen and
 * returns to the previous one.
 */
package com.obrinor.gps.view.circlefriend;

import android.view.View;

class CloseClickListener implements View.OnClickListener {
    final CircleShareActivity activity;

    CloseClickListener(CircleShareActivity activity) {
        this.activity = activity;
    }

    public void onClick(View view) {
        this.activity.finish();
    }
}
