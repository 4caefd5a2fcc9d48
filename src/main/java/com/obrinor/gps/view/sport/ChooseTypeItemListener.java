/*
 * Handles a tap in a sport type list. The tapped type moves to the front of the recent list, the
 * list is saved under "history", and the type is returned as "current_type" in an OK result before
 * the activity closes.
 */
package com.obrinor.gps.view.sport;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.obrinor.common.utils.UserShareHelper;
import com.obrinor.gps.view.sport.model.SportTypeIcon;

class ChooseTypeItemListener implements AdapterView.OnItemClickListener {
	final ChooseTypeActivity activity;

	ChooseTypeItemListener(ChooseTypeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view,
			int position, long id) {
		SportTypeIcon sportType = this.activity.recentTypes
				.get(position);
		// The list is reordered before the snapshot is taken, so the saved history already has
		// this choice first.
		this.activity.recentTypes.addFirstEvicting(sportType);
		Intent intent = this.activity.getIntent();
		UserShareHelper.saveObjectToFile((Context) this.activity, "history",
				(Object) this.activity.recentTypes.snapshot());
		intent.putExtra("current_type", sportType);
		this.activity.setResult(-1, intent);
		this.activity.finish();
	}
}
