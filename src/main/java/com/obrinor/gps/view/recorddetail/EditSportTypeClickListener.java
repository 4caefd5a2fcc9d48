/*
 * Starts the sport-type editor for the current record with its server id and current type, then
 * closes the dialog.
 */
package com.obrinor.gps.view.recorddetail;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import com.obrinor.gps.model.RecordDetailModel;
import com.obrinor.gps.view.sport.EditSportTypeActivity;

class EditSportTypeClickListener implements View.OnClickListener {

    final RecordDetailMap map;
    final RecordDetailModel model;
    final Dialog dialog;

    EditSportTypeClickListener(RecordDetailMap recordMap,RecordDetailModel recordModel,Dialog alertDialog){
        this.map = recordMap;
        this.model = recordModel;
        this.dialog = alertDialog;
    }
    @Override
    public void onClick(View v) {
        Intent intent = new Intent(map, EditSportTypeActivity.class);
        intent.putExtra("id", model.getServiceid());
        intent.putExtra("type", model.getSportType());
        // Request code 10 identifies this edit when the map activity later receives the result, so
        // any handler for it must match the same number.
        map.startActivityForResult(intent, 10);
        dialog.dismiss();
    }

}
