/*
 * Completion callback for a processed request. On any result it dismisses the adapter's progress
 * UI and, if a static requestListener is set, passes it the handled request; the response JSON is
 * not read.
 */
package com.obrinor.gps.view.adapter;

import com.obrinor.gps.model.RequestMessageModel;
import com.obrinor.gps.task.StringCallback;

class RequestResultCallback implements StringCallback {
    final RequestMessageAdapter adapter;
    final RequestMessageModel.RequestMsg request;

    RequestResultCallback(RequestMessageAdapter adapter,
                                 RequestMessageModel.RequestMsg request) {
        this.adapter = adapter;
        this.request = request;
    }

    @Override
    public void onResult(String json) {
        adapter.progress.dismissProgress();
        if (RequestMessageAdapter.requestListener != null) {
            RequestMessageAdapter.requestListener.onRequestMessage(request);
        }

    }

}
