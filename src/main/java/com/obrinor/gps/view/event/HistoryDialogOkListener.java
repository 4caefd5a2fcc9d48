/*
 * Handles a dialog button by dismissing that dialog and nothing more, regardless of which button
 * fired.
 */
package com.obrinor.gps.view.event;

import android.content.DialogInterface;

class HistoryDialogOkListener implements DialogInterface.OnClickListener{

    final EventHistoryActivity.ShareDialog owner;

    HistoryDialogOkListener(EventHistoryActivity.ShareDialog owner){
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
