/*
 * Opens the appeal screen for the record on the map page when its dialog button is pressed,
 * passing the record's server id as "id", then closes the dialog.
 */
package com.obrinor.gps.view.recorddetail;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import com.obrinor.gps.model.RecordDetailModel;
import com.obrinor.gps.view.AppealActivity;

class AppealClickListener implements View.OnClickListener{

	final RecordDetailMap map;
	final RecordDetailModel model;
	final Dialog dialog;
	
	AppealClickListener(RecordDetailMap recordMap, RecordDetailModel recordModel, Dialog alertDialog){
		this.map = recordMap;
		this.model = recordModel;
		this.dialog = alertDialog;
	}
	
	@Override
    public void onClick(View v) {
		// The map activity is the context, so the appeal screen opens on top of it; the dialog is
		// dismissed only after the start call.
		Intent intent = new Intent(map,AppealActivity.class);
		intent.putExtra("id", model.getServiceid());
		map.startActivity(intent);
		dialog.dismiss();
    }
}
