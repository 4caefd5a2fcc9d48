/*
 * Carries one progress snapshot from the download loop to onDownloadProgress on the thread of the
 * handler that runs it.
 */
package com.obrinor.common.net.callback;

class DownloadProgressRunnable implements Runnable {
    final FileResponseCallback owner;
    final long sum;
    final long total;
    final long speed;

    DownloadProgressRunnable(FileResponseCallback owner, long sum, long total, long speed) {
        this.owner = owner;
        this.sum = sum;
        this.total = total;
        this.speed = speed;
    }

    @Override
    public void run() {
        // The fraction is sum/total, or 0 when the length is unknown, for example 512 of 2048
        // gives 0.25.
        owner.onDownloadProgress(sum, total, total > 0 ? sum * 1.0f / total : 0f, speed);
    }


}
