/*
 * Click handler that sends a tap on its view to the activity's back handling, the same path as the
 * system back key.
 */
package com.obrinor.gps.view.sport;

import android.view.View;

class EditSportTypeBackListener implements View.OnClickListener {
    final EditSportTypeActivity activity;

    EditSportTypeBackListener(EditSportTypeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        this.activity.onBackPressed();
    }
}
