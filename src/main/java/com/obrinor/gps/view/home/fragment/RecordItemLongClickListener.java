/*
 * Shows a delete confirmation dialog when a record in the guest list is long-pressed. OK goes to
 * DeleteConfirmListener, which deletes the captured record, and Cancel goes to
 * DialogCancelListener. The handler always returns true, so the long press is consumed and no item
 * click follows.
 */
package com.obrinor.gps.view.home.fragment;

import android.app.Dialog;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;

import com.obrinor.gps.R;
import com.obrinor.gps.model.RecordDetailModel;

class RecordItemLongClickListener implements AdapterView.OnItemLongClickListener{
    final  MineFragment fragment;

    RecordItemLongClickListener(MineFragment fragment){
        this.fragment = fragment;
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        // Positions are shifted past header rows as in the click listener; index 0 is always the
        // first month label, because insertDateLabels puts a label before the first record.
        position = position - fragment.unLoginList.getHeaderViewsCount();
        if (position > 0) {
            final RecordDetailModel item = fragment.records.get(position);
            if(!item.isHistoryLabel()){
                // Uses the Holo dialog theme on API 11 and later and the older dialog theme below
                // that.
                final Dialog alertDialog = new Dialog(fragment.getActivity(), Build.VERSION.SDK_INT >= 11 ? android.R.style.Theme_Holo_Dialog : android.R.style.Theme_Dialog);
                alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                View view_dlg = fragment.getActivity().getLayoutInflater().inflate(R.layout.dialog_delete, null);
                alertDialog.setContentView(view_dlg);
                View ok = view_dlg.findViewById(R.id.ok);
                View cancel = view_dlg.findViewById(R.id.cancel);
                ok.setOnClickListener(new DeleteConfirmListener(this, alertDialog, item));
                cancel.setOnClickListener(new DialogCancelListener(this, alertDialog));
                alertDialog.show();
            }
        }
        return true;
    }
}
