/*
 * Applies a map type choice. Index 0 selects standard and any other index selects satellite. The
 * label and the map_set flag are updated, and a running sport service is asked by broadcast to
 * refresh its UI.
 */
package com.obrinor.gps.view.sport;

import android.content.Intent;

import com.obrinor.common.utils.DialogUtils;
import com.obrinor.gps.R;
import com.obrinor.gps.service.ServiceState;

class MapTypeSelectListener implements DialogUtils.SelectionListener {

	final SportSettingActivity activity;
	
	MapTypeSelectListener(SportSettingActivity fromActivity) {
		activity = fromActivity;
	}
	
	@Override
	public void onItemSelected(int which) {
		
		if (which == 0) {
			activity.sportSettingMapTypeValue.setText(activity.getResources().getString(R.string.sport_setting_map_type_standard));
			activity.mapTypeSP.edit().putBoolean("map_set", false).commit(); 
		} else {
			activity.sportSettingMapTypeValue.setText(activity.getResources().getString(R.string.sport_setting_map_type_satellite));
			activity.mapTypeSP.edit().putBoolean("map_set", true).commit(); 
		}
		
		// Sent only while ServiceState.isRunning is set. The flag is committed first in either
		// case, so the choice persists even when no broadcast goes out.
		if(ServiceState.isRunning) {
			Intent intent = new Intent();
			intent.setAction("COM.OBRINOR.GPS.EDOOONLOCATION.UPDATE_UI");
			intent.putExtra("edooonlocation_uitype", 10);
			activity.sendBroadcast(intent);
		}
	}

}
