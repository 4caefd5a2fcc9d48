/*
 * Forwards a click on the back control to EventHistoryActivity.onBackPressed, giving it the same
 * behaviour as the system back key.
 */
package com.obrinor.gps.view.event;

import android.view.View;

class EventHistoryBackClickListener implements View.OnClickListener{
    final EventHistoryActivity activity;

    EventHistoryBackClickListener(EventHistoryActivity activity){
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.onBackPressed();
    }
}
