package com.obrinor.common.net.callback;

import b.aq;
import b.g;

/**
 * 回调对象，回调类型为空
 */
final class EmptyResponseCallback extends ResponseCallback {
    @Override
    public void onResponse(Object object, g listener, aq errorInfo) {

    }

    @Override
    public Object parseResponse(aq response) throws Exception {
        // No parsing happens, so the parsed object is the same errorInfo instance passed in.
        return passThrough(response);
    }

    public aq passThrough(aq response) throws Exception {
        return response;
    }
}
