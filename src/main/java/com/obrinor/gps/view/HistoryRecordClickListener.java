package com.obrinor.gps.view;

import android.app.Dialog;
import android.view.View;

import com.obrinor.gps.model.RecordDetailModel;
import com.obrinor.gps.support.AppHelper;
import com.obrinor.gps.support.ToastUtil;

/**
 * 删除轨迹
 */
class HistoryRecordClickListener implements View.OnClickListener {
    final HistoryActivity activity;
    final Dialog dialog;
    final RecordDetailModel model;

    HistoryRecordClickListener(HistoryActivity activity, Dialog dialog, RecordDetailModel model) {
        this.activity = activity;
        this.dialog = dialog;
        this.model = model;
    }

    @Override
    public void onClick(View view) {
        // The dialog closes first, so it is gone whichever delete path runs.
        this.dialog.dismiss();
        // Status 1 records are on the server: deleteRecordOnServer needs a network and deletes
        // locally once the server has. Other records are only deleted locally.
        if (1 == this.model.getStatus()) {
            if (AppHelper.isNetworkAvailable(this.activity)) {
                this.activity.deleteRecordOnServer(this.model);
            } else {
                ToastUtil.getInstance().show("请检查网络");
            }
        } else {
            this.activity.deleteRecord(this.model);
        }
    }
}
