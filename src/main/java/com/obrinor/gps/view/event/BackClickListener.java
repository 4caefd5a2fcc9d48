/*
 * Forwards a click on its view to the add-event screen's onBackPressed, so that view acts as the
 * back action.
 */
package com.obrinor.gps.view.event;

import android.view.View;

class BackClickListener implements View.OnClickListener {
    final AddEventHistoryActivity activity;

    BackClickListener(AddEventHistoryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.onBackPressed();
    }
}
