/*
 * Re-enables gradeLayout once the dialog it listens to is dismissed, so the row responds to taps
 * again.
 */
package com.obrinor.gps.view.event;

import android.content.DialogInterface;

class DurationDismissListener implements DialogInterface.OnDismissListener{

    final  AddEventHistoryActivity activity;

    DurationDismissListener(AddEventHistoryActivity activity){
        this.activity = activity;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        activity.gradeLayout.setEnabled(true);
    }
}
