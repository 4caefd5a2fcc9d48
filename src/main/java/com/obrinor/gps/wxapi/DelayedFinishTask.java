/*
 * Waits one second, then, if the activity has resumed exactly twice, posts a FinishRunnable to the
 * UI thread to close the activity unless a WeChat response has arrived.
 */
package com.obrinor.gps.wxapi;

class DelayedFinishTask implements Runnable {

    final WXEntryActivity activity;

    DelayedFinishTask(WXEntryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        try {
            Thread.sleep(1000);
            if (activity.resumeCount == 2) {
                activity.runOnUiThread(new FinishRunnable(this));
            }

        } catch (InterruptedException e) {
            e.printStackTrace();
        }

    }
}
