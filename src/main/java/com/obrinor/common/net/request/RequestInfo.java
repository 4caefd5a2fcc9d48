package com.obrinor.common.net.request;

/**
 * What ResponseCallback.onStart is told about the request being sent.
 */
public class RequestInfo {
    private final String url;
    private final String method;

    public RequestInfo(String url, String method) {
        this.url = url;
        this.method = method;
    }

    public String getUrl() {
        return url;
    }

    public String getMethod() {
        return method;
    }
}
