/*
 * Applies the sport type picked in a dialog to the record at the position fixed when the listener
 * was built. The picked row's position becomes the sport type number, so the dialog rows must be
 * in sport type order. The record in records and the one cached under its start time both get the
 * type, which requires the record to still be in recordCache. The adapter then reloads and the
 * dialog closes.
 */
package com.obrinor.gps.view;

import android.app.Dialog;
import android.view.View;
import android.widget.AdapterView;

import com.obrinor.gps.model.RecordDetailModel;

class SportTypeSelectListener implements AdapterView.OnItemClickListener {

    final PeripheralSyncActivity activity;
    final int position;
    final Dialog dialog;

    SportTypeSelectListener(PeripheralSyncActivity activity, int position, Dialog dialog) {
        this.activity = activity;
        this.position = position;
        this.dialog = dialog;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        RecordDetailModel record = activity.records.get(this.position);
        activity.records.get(this.position).setSportType(position);
        record.setSportType(position);
        activity.recordCache.get(record.getStartTime()).setSportType(position);
        activity.adapter.setItems(activity.records);
        dialog.dismiss();
    }

}
