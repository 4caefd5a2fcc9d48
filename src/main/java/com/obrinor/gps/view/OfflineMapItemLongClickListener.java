/*
 * Passes a long press on a list row to the activity's confirmDelete with the row position; the
 * value it returns tells the list whether the press was consumed.
 */
package com.obrinor.gps.view;

import android.view.View;
import android.widget.AdapterView;

class OfflineMapItemLongClickListener implements AdapterView.OnItemLongClickListener {
    final OfflineMapDownloadManagerActivity activity;

    OfflineMapItemLongClickListener(OfflineMapDownloadManagerActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> adapterView, View view, int position, long id) {
        return this.activity.confirmDelete(position);
    }
}
