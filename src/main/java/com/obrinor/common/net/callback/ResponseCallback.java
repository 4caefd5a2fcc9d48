/*
 * Base class for request callbacks. Every hook except onResponse and parseResponse has a default
 * body: most are empty, and onError prints the stack trace, so a subclass overrides only the
 * events it needs. EMPTY is one shared instance that returns the Response unparsed and ignores it.
 */
package com.obrinor.common.net.callback;

import android.support.annotation.Nullable;

import com.obrinor.common.net.request.RequestInfo;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 接口回调
 */
public abstract class ResponseCallback<T> {
    /**
     * One instance is shared by every caller that uses EMPTY.
     */
    public static final ResponseCallback EMPTY = new EmptyResponseCallback();

    public void onStart(RequestInfo requestInfo) {
    }

    public void onIoFailure(Call call, IOException e) {

    }
    public void onProgress(long bytesWritten, long contentLength, float progress, long speed) {
    }

    public void onFailure(Call call, Exception e) {

    }

    public void onError(Call call, Response response, Exception e) {
        e.printStackTrace();
    }

    public abstract void onResponse(T object, Call call, Response response);

    public abstract T parseResponse(Response response) throws Exception;

    public void onSuccess(T object, Call call){

    }

    public void onResult(@Nullable T result, @Nullable Exception e) {
    }

    /**
     * FileResponseCallback passes the bytes read so far first and the full length second.
     */
    public void onDownloadProgress(long total, long current, float currentPart, long speed) {
    }
}
