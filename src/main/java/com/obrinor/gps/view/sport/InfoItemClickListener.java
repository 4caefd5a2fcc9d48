/*
 * Returns the tapped statistic item to the caller. The row position indexes the activity's
 * infoList, the item goes into a fresh result intent under info, and the screen finishes with
 * RESULT_OK.
 */
package com.obrinor.gps.view.sport;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.obrinor.gps.view.sport.model.SportStatItem;

class InfoItemClickListener implements AdapterView.OnItemClickListener {
	
	final ChooseInfoActivity activity;
	
	InfoItemClickListener(ChooseInfoActivity fromActivity) {
		activity = fromActivity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		SportStatItem info = activity.infoList.get(position);
		Intent intent = new Intent();
		intent.putExtra("info", info);
		activity.setResult(Activity.RESULT_OK, intent);
		activity.finish();
	}

}
