/*
 * Re-enables the activity's yearLayout whenever the dialog it is attached to is dismissed, however
 * it closes, so the row can be tapped again.
 */
package com.obrinor.gps.view.event;

import android.content.DialogInterface;

class ChoicePickerDismissListener implements DialogInterface.OnDismissListener{

    final  AddEventHistoryActivity activity;

    ChoicePickerDismissListener(AddEventHistoryActivity activity){
        this.activity = activity;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        activity.yearLayout.setEnabled(true);
    }

}
