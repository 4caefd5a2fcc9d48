package com.obrinor.gps.view.sport;

import android.view.View;
import android.widget.AdapterView;

class EditSportTypeItemListener implements AdapterView.OnItemClickListener {
	final EditSportTypeActivity activity;

	EditSportTypeItemListener(EditSportTypeActivity paramEditSportTypeActivity) {
		this.activity = paramEditSportTypeActivity;
	}

	@Override
	public void onItemClick(AdapterView<?> paramAdapterView, View paramView,
			int paramInt, long paramLong) {
		// Tapping the already selected row does nothing, so a selection can't be cleared.
		// sportType stores the list position.
		if (this.activity.sportType != paramInt) {
			((EditSportTypeActivity.EditSportTypeHolder) paramView.getTag()).checkBox
					.toggle();
			this.activity.sportType = paramInt;
			this.activity.adapter.selectedPosition = paramInt;
		}
	}
}
