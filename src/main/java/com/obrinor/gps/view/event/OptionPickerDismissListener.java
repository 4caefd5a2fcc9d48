/*
 * Re-enables distanceLayout when the dialog it listens to is dismissed, by any means, so the row
 * accepts taps again.
 */
package com.obrinor.gps.view.event;

import android.content.DialogInterface;

class OptionPickerDismissListener implements DialogInterface.OnDismissListener{

    final  AddEventHistoryActivity activity;

    OptionPickerDismissListener(AddEventHistoryActivity activity){
        this.activity = activity;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        activity.distanceLayout.setEnabled(true);
    }
}
