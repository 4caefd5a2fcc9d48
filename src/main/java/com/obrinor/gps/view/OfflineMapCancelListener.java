/*
 * Cancel button of the offline map download dialog: it removes the city id given at construction
 * through the parent's activity, then dismisses the activity's download dialog.
 */
package com.obrinor.gps.view;

import android.view.View;

class OfflineMapCancelListener implements View.OnClickListener {

    final OfflineMapItemClickListener parent;
    final int cityId;

    OfflineMapCancelListener(OfflineMapItemClickListener parent, int cityId) {
        this.parent = parent;
        this.cityId = cityId;
    }

    @Override
    public void onClick(View v) {
        parent.activity.offlineMap.remove(cityId);
        parent.activity.downloadDialog.dismiss();
    }

}
