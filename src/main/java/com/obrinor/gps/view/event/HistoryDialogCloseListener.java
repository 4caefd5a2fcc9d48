/*
 * Dismisses the dialog whose button was clicked, for any button, and does nothing else.
 */
package com.obrinor.gps.view.event;

import android.content.DialogInterface;

class HistoryDialogCloseListener implements DialogInterface.OnClickListener{


    final EventHistoryActivity.ShareDialog owner;

    HistoryDialogCloseListener(EventHistoryActivity.ShareDialog owner){
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
