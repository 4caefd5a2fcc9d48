/*
 * Download callback for caching the user's avatar. The base callback gets the target directory and
 * file name, and this override only logs a message when the received file is non-null and has a
 * non-zero length.
 */
package com.obrinor.gps.view.home;

import okhttp3.Response;

import com.obrinor.common.net.callback.FileResponseCallback;
import com.obrinor.common.utils.LogUtils;

import java.io.File;

class AvatarDownloadCallback extends FileResponseCallback {

    final HomeActivity activity;

    AvatarDownloadCallback(HomeActivity activity, String path, String fileName) {
        super(path, fileName);
        this.activity = activity;
    }

    @Override
    public void onResponse(File file, okhttp3.Call call, Response response) {
        if(file != null && file.length() > 0) {
            LogUtils.logErrorWithLocation("HomeActivity", "缓存头像成功");
        }
    }
}
