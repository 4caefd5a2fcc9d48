package com.obrinor.common.net.callback;

import okhttp3.Response;
import okhttp3.Call;

/**
 * 回调对象，回调类型为空
 */
final class EmptyResponseCallback extends ResponseCallback {
    @Override
    public void onResponse(Object object, Call call, Response response) {

    }

    @Override
    public Object parseResponse(Response response) throws Exception {
        // No parsing happens, so the parsed object is the same response instance passed in.
        return passThrough(response);
    }

    public Response passThrough(Response response) throws Exception {
        return response;
    }
}
