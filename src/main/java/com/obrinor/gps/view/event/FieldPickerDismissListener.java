/*
 * Re-enables typeLayout when the dialog it listens to is dismissed, so the row can be tapped again
 * after the picker closes.
 */
package com.obrinor.gps.view.event;

import android.content.DialogInterface;

class FieldPickerDismissListener implements DialogInterface.OnDismissListener{

    final  AddEventHistoryActivity activity;

    FieldPickerDismissListener(AddEventHistoryActivity activity){
        this.activity = activity;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        activity.typeLayout.setEnabled(true);
    }
}
