/*
 * Click handler that closes the share activity by finishing it, with no other cleanup done here.
 */
package com.obrinor.gps.view;

import android.view.View;

class CloseActivityClickListener implements View.OnClickListener {
    final CompetitionShareActivity activity;

    CloseActivityClickListener(CompetitionShareActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
