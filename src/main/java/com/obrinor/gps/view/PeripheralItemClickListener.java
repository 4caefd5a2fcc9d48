/*
 * List tap handler that passes the tapped row position straight to the activity's showSiftDialog,
 * with no offset applied.
 */
package com.obrinor.gps.view;

import android.view.View;
import android.widget.AdapterView;

class PeripheralItemClickListener implements AdapterView.OnItemClickListener {

    final PeripheralSyncActivity activity;

    PeripheralItemClickListener(PeripheralSyncActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        activity.showSiftDialog(position);
    }

}
