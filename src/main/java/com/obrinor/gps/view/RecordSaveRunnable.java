/*
 * Posted to the UI thread by RecordDataCallback once a session becomes a pending record. It
 * reloads the adapter, colours the import label white and enables the import layout; exceptions
 * are printed and swallowed.
 */
package com.obrinor.gps.view;

import com.obrinor.gps.R;

class RecordSaveRunnable implements Runnable {

    final RecordDataCallback callback;

    RecordSaveRunnable(final RecordDataCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        try {
            callback.task.outer.adapter.setItems(callback.task.outer.records);
            callback.task.outer.importTagText.setTextColor(callback.task.outer.getResources().getColor(R.color.white));
            callback.task.outer.importLayout.setEnabled(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
