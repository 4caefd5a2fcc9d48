/*
 * Row taps select a sport type. A new row toggles its check box and stores the row position as
 * both the chosen sport type and the adapter's selection.
 */
package com.obrinor.gps.view.sport;

import android.view.View;
import android.widget.AdapterView;

class EditSportTypeItemListener implements AdapterView.OnItemClickListener {
	final EditSportTypeActivity activity;

	EditSportTypeItemListener(EditSportTypeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view,
			int position, long id) {
		// Tapping the row that is already chosen does nothing, so a row click never clears the
		// selection.
		if (this.activity.sportType != position) {
			((EditSportTypeActivity.EditSportTypeHolder) view.getTag()).checkBox
					.toggle();
			this.activity.sportType = position;
			this.activity.adapter.selectedPosition = position;
		}
	}
}
