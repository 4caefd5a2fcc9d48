/*
 * Media-scan completion callback for NewsModeFragment.NewsSaveTask. It forwards the scanned file's
 * path to the owning fragment's handler as a message with what = 1, and drops the message when
 * that handler is null.
 */
package com.obrinor.gps.view.fragment;

import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Message;

class MediaScanListener implements MediaScannerConnection.OnScanCompletedListener {
    final NewsModeFragment.NewsSaveTask outer;

    MediaScanListener(NewsModeFragment.NewsSaveTask task) {
        this.outer = task;
    }

    @Override
    public void onScanCompleted(String path, Uri uri) {
        // Message.obtain takes a message from the platform pool instead of allocating a new one.
        Message message = Message.obtain();
        message.what = 1;
        message.obj = path;
        if(this.outer.fragment.handler != null) {
            this.outer.fragment.handler.sendMessage(message);
        }

    }
}
