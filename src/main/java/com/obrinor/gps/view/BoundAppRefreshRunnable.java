/*
 * Runnable that tells both the app adapter and the device adapter on the bound-apps screen to
 * redraw from their current data.
 */
package com.obrinor.gps.view;

class BoundAppRefreshRunnable implements Runnable {
    final BoundAppActivity activity;

    BoundAppRefreshRunnable(final BoundAppActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.appAdapter.notifyDataSetChanged();
        activity.deviceAdapter.notifyDataSetChanged();
    }
}
