package com.obrinor.gps.view.fragment;

/**
 * Triggers a pull-to-refresh, which calls ensureBluetoothAndScan again while Bluetooth turns on.
 */
class AutoRefreshRunnable implements Runnable {
    final BluetoothSearchFragment2 fragment;

    AutoRefreshRunnable(BluetoothSearchFragment2 fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.refreshLayout.autoRefresh();
    }
}
