/*
 * Dialog button listener whose only action is to dismiss the dialog the click came from, whichever
 * button was pressed.
 */
package com.obrinor.gps.view.event;

import android.content.DialogInterface;

class HistoryDialogCancelListener implements DialogInterface.OnClickListener{

    final EventHistoryActivity.ShareDialog owner;

    HistoryDialogCancelListener( EventHistoryActivity.ShareDialog owner){
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
