/*
 * Acts on the choice made in a record's action menu. Index 0 opens sport type editing for the
 * record, and any other index asks the history activity to confirm deletion.
 */
package com.obrinor.gps.view;

import android.content.Intent;

import com.obrinor.common.utils.DialogUtils.SelectionListener;
import com.obrinor.gps.model.RecordDetailModel;
import com.obrinor.gps.support.ToastUtil;
import com.obrinor.gps.view.sport.EditSportTypeActivity;

/**
 * 运动类型更改监听
 */
class HistoryItemActionListener implements SelectionListener {
    final HistoryActivity activity;
    final RecordDetailModel model;

    HistoryItemActionListener(HistoryActivity activity, RecordDetailModel model) {
        this.activity = activity;
        this.model = model;
    }

    @Override
    public void onItemSelected(int itemIndex) {
        if (itemIndex == 0) {
            // edit
            if (5 == this.model.getSource()) {
                // treadmill
                ToastUtil.getInstance().show("跑步机数据不支持编辑");
            } else {
                // Only records whose source is not 5 get here; the editor receives the record's
                // sport type and server id.
                Intent intent = new Intent(this.activity, EditSportTypeActivity.class);
                intent.putExtra("type", this.model.getSportType());
                intent.putExtra("id", this.model.getServiceid());
                // Request code 5 is handed back to the activity's onActivityResult when the editor
                // finishes.
                this.activity.startActivityForResult(intent, 5);
            }
        } else {
            this.activity.showDeleteDialog(this.model);
        }
    }
}
