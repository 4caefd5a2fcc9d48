/*
 * Handles a tap on one option of the near-person filter dialog: it closes the dialog, sets the
 * activity's sexFilter to 3, empties the current list and calls loadNearPersons(3, 0).
 */
package com.obrinor.gps.view;

import android.app.Dialog;
import android.view.View;

class NearPersonAllFilterListener implements View.OnClickListener {
    final NearPersionActivity activity;
    final Dialog dialog;

    NearPersonAllFilterListener(NearPersionActivity activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        this.dialog.dismiss();
        this.activity.sexFilter = 3;
        // The list can still be null here, for example before the first load has filled it.
        if (this.activity.nearPersons != null) {
            this.activity.nearPersons.clear();
        }
        this.activity.loadNearPersons(3, 0);
    }
}
