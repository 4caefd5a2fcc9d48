/*
 * Delete action for one offline map entry: it removes the element's city, dismisses the dialog it
 * was built with, then refreshes the download list and notifies the city adapter.
 */
package com.obrinor.gps.view;

import android.app.Dialog;
import android.view.View;

import com.baidu.mapapi.map.offline.MKOLUpdateElement;

class OfflineMapDeleteListener implements View.OnClickListener {

    final OfflineMapDownloadManagerActivity activity;
    final MKOLUpdateElement element;
    final Dialog dialog;

    OfflineMapDeleteListener(OfflineMapDownloadManagerActivity activity,
                             MKOLUpdateElement element,
                             Dialog dialog) {
        this.activity = activity;
        this.element = element;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        int id = element.cityID;
        activity.offlineMap.remove(id);
        dialog.dismiss();
        // The list is refreshed only after the removal, so the deleted city drops out of the
        // rebuilt list.
        activity.refreshDownloadList();
        activity.cityAdapter.notifyDataSetChanged();
    }

}
