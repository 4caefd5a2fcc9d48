/*
 * Cancel button of the download dialog. It removes the city's download through the activity's
 * offlineMap and closes the dialog, reaching the activity through the child click listener.
 */
package com.obrinor.gps.view;

import android.view.View;

class OfflineMapCancelDownloadListener implements View.OnClickListener {
    final OfflineMapChildClickListener listener;
    final int cityId;

    OfflineMapCancelDownloadListener(OfflineMapChildClickListener listener, int cityId) {
        this.listener = listener;
        this.cityId = cityId;
    }

    @Override
    public void onClick(View view) {
        this.listener.activity.offlineMap.remove(this.cityId);
        this.listener.activity.downloadDialog.dismiss();
    }
}
