/*
 * Handles the OK button of the dialog built on a record long-press: it closes the dialog, then
 * asks MineFragment, reached through the long-click listener, to delete the captured record and
 * refresh the list.
 */
package com.obrinor.gps.view.home.fragment;

import android.app.Dialog;
import android.view.View;

import com.obrinor.gps.model.RecordDetailModel;

class DeleteConfirmListener implements View.OnClickListener{

    final RecordItemLongClickListener parent;
    final Dialog dialog;
    final RecordDetailModel model;

    DeleteConfirmListener(RecordItemLongClickListener parent, Dialog dialog,RecordDetailModel model){
       this.parent = parent;
        this.dialog = dialog;
        this.model = model;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        MineFragment.removeRecord(parent.fragment, model);
    }
}
