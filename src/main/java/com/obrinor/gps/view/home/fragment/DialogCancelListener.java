/*
 * Handles the Cancel button of the record delete dialog: it only dismisses the dialog, so the
 * record and the list stay as they were.
 */
package com.obrinor.gps.view.home.fragment;

import android.app.Dialog;
import android.view.View;

class DialogCancelListener implements View.OnClickListener{
    final RecordItemLongClickListener parent;
    final Dialog dialog;

    DialogCancelListener(RecordItemLongClickListener parent, Dialog dialog){
        this.parent = parent;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
