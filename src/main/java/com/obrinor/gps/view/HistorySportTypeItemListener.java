/*
 * Maps the tapped row of the sport type dialog to a filter value, stores it on the activity,
 * reloads the records with it and closes the dialog.
 */
package com.obrinor.gps.view;

import android.app.Dialog;
import android.view.View;
import android.widget.AdapterView;

/**
 * sport type item listener
 */
class HistorySportTypeItemListener implements AdapterView.OnItemClickListener {
    final HistoryActivity activity;
    final Dialog dialog;

    HistorySportTypeItemListener(HistoryActivity activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // Row 0 maps to 15, and later rows shift down by one, so row 3 gives type 2.
        if (position == 0) {
            this.activity.siftType = 15;
        } else {
            this.activity.siftType = position - 1;
        }
        this.activity.loadSiftedRecords(this.activity.siftType);
        this.dialog.dismiss();
    }
}
