/*
 * Sync button handler that starts the refresh layout's automatic refresh instead of calling the
 * sync directly.
 */
package com.obrinor.gps.view;

import android.view.View;

class PeripheralSyncClickListener implements View.OnClickListener {

    final PeripheralSyncActivity activity;

    PeripheralSyncClickListener(PeripheralSyncActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.refreshLayout.autoRefresh();
    }

}
