/*
 * Holds one response string and its listener until run is called, then passes the string to the
 * listener's onResponse. With a null listener, run does nothing.
 */
package com.obrinor.gps.service;

/**
 * 把请求结果交给监听者，由 PushMsgService 的 handler 在主线程执行
 */
class ResponseRunnable implements Runnable {
    final PushMsgService service;
    private final String response;
    private final PushMsgService.ResponseListener listener;

    ResponseRunnable(PushMsgService service, String response, PushMsgService.ResponseListener listener) {
        this.service = service;
        this.response = response;
        this.listener = listener;
    }

    @Override
    public void run() {
        if (listener != null) {
            listener.onResponse(response);
        }
    }
}
