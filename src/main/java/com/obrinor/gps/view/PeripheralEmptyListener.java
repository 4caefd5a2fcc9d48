/*
 * State listener handed to the sync task; onStateChanged ignores the empty flag, so state changes
 * have no effect.
 */
package com.obrinor.gps.view;

import com.zalvelio.sportwatch.ble.callback.StateListener;

class PeripheralEmptyListener implements StateListener {

    final PeripheralSyncActivity.SyncThread task;

    PeripheralEmptyListener(PeripheralSyncActivity.SyncThread task) {
        this.task = task;
    }

    @Override
    public void onStateChanged(boolean isEmpty) {

    }

}
