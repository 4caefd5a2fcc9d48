/*
 * Delegates a tap on the back control to EventGradeActivity.onBackPressed, so it acts the same as
 * the system back key.
 */
package com.obrinor.gps.view.event;

import android.view.View;

class EventGradeBackClickListener implements View.OnClickListener{

    final EventGradeActivity activity;

    EventGradeBackClickListener(EventGradeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.onBackPressed();
    }
}
