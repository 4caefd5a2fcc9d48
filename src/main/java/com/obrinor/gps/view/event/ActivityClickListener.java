/*
 * Hands a click on the attached view to the event history activity, which opens its share dialog.
 */
package com.obrinor.gps.view.event;

import android.view.View;

class ActivityClickListener implements View.OnClickListener {

    final EventHistoryActivity activity;

    ActivityClickListener(EventHistoryActivity act) {
        activity = act;
    }

    @Override
    public void onClick(View view) {
        activity.showShareDialog();
    }

}
