/*
 * Run on the UI thread after PointDataCallback saves a record. It reloads the adapter from the
 * activity's remaining pending records and shows the empty view when none are left; any exception
 * is printed and swallowed.
 */
package com.obrinor.gps.view;

import android.view.View;

class RecordRefreshRunnable implements Runnable {

    final PointDataCallback callback;

    RecordRefreshRunnable(final PointDataCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        try {
            callback.task.outer.adapter.setItems(callback.task.outer.records);
            if (callback.task.outer.records.size() <= 0) {
                callback.task.outer.emptyView.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
