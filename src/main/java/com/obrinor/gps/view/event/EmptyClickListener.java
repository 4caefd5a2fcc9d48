package com.obrinor.gps.view.event;

import android.view.View;

/**
 * A click listener whose handler does nothing, so a click on the attached view has no effect.
 */
class EmptyClickListener implements View.OnClickListener {

    final EventHistoryActivity activity;

    EmptyClickListener(EventHistoryActivity act) {
        activity = act;
    }

    @Override
    public void onClick(View v) {

    }

}
