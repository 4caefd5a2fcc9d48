package com.obrinor.common.net.request;

/**
 * A GET whose body a FileResponseCallback streams to a file on OkHttp's thread.
 */
public class DownloadRequest extends RequestCall {
    public DownloadRequest(String url) {
        super(url, "GET");
    }

    @Override
    public boolean parsesInBackground() {
        return true;
    }
}
