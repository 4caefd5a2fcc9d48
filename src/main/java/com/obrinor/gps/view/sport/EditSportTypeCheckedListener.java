package com.obrinor.gps.view.sport;

import android.widget.CheckBox;
import android.widget.CompoundButton;

class EditSportTypeCheckedListener implements
		CompoundButton.OnCheckedChangeListener {
	final EditSportTypeActivity.EditSportTypeAdapter holder;

	EditSportTypeCheckedListener(
			EditSportTypeActivity.EditSportTypeAdapter paramEditSportTypeAdapter) {
		this.holder = paramEditSportTypeAdapter;
	}

	@Override
	public void onCheckedChanged(CompoundButton paramCompoundButton,
			boolean paramBoolean) {
		// Keeps one box checked at a time. checkedPosition holds a view id, with -1 meaning none.
		// Unchecking the old box re-enters here with false, which does nothing.
		if (paramBoolean) {
			int i = this.holder.checkedPosition;
			if (i != -1) {
				EditSportTypeActivity localEditSportTypeActivity = this.holder.activity;
				CheckBox checkBox = (CheckBox) localEditSportTypeActivity
						.findViewById(this.holder.checkedPosition);
				if (checkBox != null)
					checkBox.setChecked(false);
			}
			this.holder.checkedPosition = paramCompoundButton.getId();
			return;
		}
	}
}
