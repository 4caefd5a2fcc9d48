package com.obrinor.gps.view.sport;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.obrinor.common.utils.UserShareHelper;
import com.obrinor.gps.view.sport.model.SportTypeIcon;

class ChooseTypeItemListener implements AdapterView.OnItemClickListener {
	final ChooseTypeActivity activity;

	ChooseTypeItemListener(ChooseTypeActivity paramChooseTypeActivity) {
		this.activity = paramChooseTypeActivity;
	}

	@Override
	public void onItemClick(AdapterView<?> paramAdapterView, View paramView,
			int paramInt, long paramLong) {
		// The position indexes the recent list. The pick moves into recents, which are saved under
		// "history" before returning.
		SportTypeIcon localSportType = this.activity.recentTypes
				.get(paramInt);
		this.activity.recentTypes.addFirstEvicting(localSportType);
		// The launching intent is reused as the result, so its original extras go back along with
		// current_type.
		Intent localIntent = this.activity.getIntent();
		UserShareHelper.saveObjectToFile((Context) this.activity, "history",
				(Object) this.activity.recentTypes.snapshot());
		localIntent.putExtra("current_type", localSportType);
		this.activity.setResult(-1, localIntent);
		this.activity.finish();
	}
}
