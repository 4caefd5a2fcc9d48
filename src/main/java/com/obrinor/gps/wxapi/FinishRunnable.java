/*
 * On the UI thread, dismisses the activity's progress dialog and finishes the activity, unless
 * onResp has already marked a result as received; dismissal errors are caught.
 */
package com.obrinor.gps.wxapi;

class FinishRunnable implements Runnable {
    final DelayedFinishTask task;

    FinishRunnable(DelayedFinishTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        if (!task.activity.resultReceived) {
            try {
                task.activity.progressDialog.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
            task.activity.finish();
        }

    }
}
