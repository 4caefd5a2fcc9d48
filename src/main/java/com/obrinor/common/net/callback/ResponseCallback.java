package com.obrinor.common.net.callback;

import android.support.annotation.Nullable;

import b.aq;
import b.g;

import com.obrinor.common.net.request.RequestInfo;

import java.io.IOException;

/**
 * 接口回调
 */
public abstract class ResponseCallback<T> {
    /**
     * Shared instance whose parseResponse returns its argument unchanged and whose other hooks do
     * nothing.
     */
    public static final ResponseCallback EMPTY = new EmptyResponseCallback();

    public void onStart(RequestInfo requestInfo) {
    }

    public void onIoFailure(g listener, IOException e) {

    }
    public void onProgress(long bytesWritten, long contentLength, float progress, long speed) {
    }

    public void onFailure(g listener, Exception e) {

    }

    public void onError(g listener, aq errorInfo, Exception e) {
        // Only onError has a default action; every other non-abstract hook does nothing until
        // overridden.
        e.printStackTrace();
    }

    public abstract void onResponse(T object, g listener, aq errorInfo);

    public abstract T parseResponse(aq response) throws Exception;

    public void onSuccess(T object, g listener){

    }

    public void onResult(@Nullable T result, @Nullable Exception e) {
    }

    public void onDownloadProgress(long total, long current, float currentPart, long speed) {
    }
}
