/*
 * Keeps the sport type check boxes single-choice. Checking one box unchecks the box last recorded
 * as checked, which is found by its view id, and then records the new box's id.
 */
package com.obrinor.gps.view.sport;

import android.widget.CheckBox;
import android.widget.CompoundButton;

class EditSportTypeCheckedListener implements
		CompoundButton.OnCheckedChangeListener {
	final EditSportTypeActivity.EditSportTypeAdapter holder;

	EditSportTypeCheckedListener(
			EditSportTypeActivity.EditSportTypeAdapter adapter) {
		this.holder = adapter;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView,
			boolean isChecked) {
		if (isChecked) {
			int i = this.holder.checkedPosition;
			// -1 means no box has been recorded yet. Unchecking the old box calls this listener
			// with false, which changes nothing, so no loop occurs.
			if (i != -1) {
				EditSportTypeActivity activity = this.holder.activity;
				CheckBox checkBox = (CheckBox) activity
						.findViewById(this.holder.checkedPosition);
				if (checkBox != null)
					checkBox.setChecked(false);
			}
			this.holder.checkedPosition = buttonView.getId();
			return;
		}
	}
}
