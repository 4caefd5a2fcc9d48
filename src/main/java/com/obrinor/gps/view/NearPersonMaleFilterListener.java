/*
 * Handles a tap on one option of the near-person filter dialog: it closes the dialog, sets the
 * activity's sexFilter to 1, empties the current list and calls loadNearPersons(1, 0).
 */
package com.obrinor.gps.view;

import android.app.Dialog;
import android.view.View;

class NearPersonMaleFilterListener implements View.OnClickListener {
    final NearPersionActivity activity;
    final Dialog dialog;

    NearPersonMaleFilterListener(NearPersionActivity activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        this.dialog.dismiss();
        this.activity.sexFilter = 1;
        // The list can still be null here, before the first load has filled it.
        if (this.activity.nearPersons != null) {
            this.activity.nearPersons.clear();
        }
        this.activity.loadNearPersons(1, 0);
    }
}
