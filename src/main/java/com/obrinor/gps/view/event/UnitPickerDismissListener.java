/*
 * Re-enables stateLayout when the dialog it listens to is dismissed, so the row can be tapped
 * again.
 */
package com.obrinor.gps.view.event;

import android.content.DialogInterface;

class UnitPickerDismissListener implements DialogInterface.OnDismissListener{

    final  AddEventHistoryActivity activity;

    UnitPickerDismissListener(AddEventHistoryActivity activity){
        this.activity = activity;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        activity.stateLayout.setEnabled(true);
    }
}
