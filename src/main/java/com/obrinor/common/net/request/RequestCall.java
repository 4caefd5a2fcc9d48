package com.obrinor.common.net.request;

import com.obrinor.common.net.HttpClient2;
import com.obrinor.common.net.cache.CachePolicy;
import com.obrinor.common.net.callback.ResponseCallback;
import com.obrinor.common.net.config.RequestConfig;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * One request of HttpClient2: execute(callback) and enqueue(callback) send it on OkHttp's threads
 * and answer the callback on the main thread; execute() sends it on the calling thread.
 */
public abstract class RequestCall {
    protected final String url;
    /** GET or POST; null chooses by the body: POST with one, GET without. */
    protected final String method;
    private final Map<String, String> headers = new LinkedHashMap<>();
    private long timeout;
    private CachePolicy cachePolicy = CachePolicy.NO_CACHE;

    protected RequestCall(String url, String method) {
        this.url = url;
        this.method = method;
    }

    public RequestCall addHeader(String name, String value) {
        headers.put(name, value == null ? "" : value);
        return this;
    }

    /** Connect, read and write timeout of this request alone, in milliseconds. */
    public RequestCall timeout(long millis) {
        this.timeout = millis;
        return this;
    }

    public RequestCall cachePolicy(CachePolicy policy) {
        this.cachePolicy = policy;
        return this;
    }

    public long getTimeout() {
        return timeout;
    }

    public CachePolicy getCachePolicy() {
        return cachePolicy;
    }

    public String getUrl() {
        return url;
    }

    protected RequestBody buildBody() throws IOException {
        return null;
    }

    /** True where parseResponse reads the body on OkHttp's thread (downloads) instead of the main one. */
    public boolean parsesInBackground() {
        return false;
    }

    public Request buildRequest() throws IOException {
        RequestBody body = buildBody();
        Request.Builder builder = new Request.Builder().url(url);
        RequestConfig config = HttpClient2.getInstance().getRequestConfig();
        if (config != null) {
            for (Map.Entry<String, String> header : config.getHeaders().entrySet()) {
                builder.header(header.getKey(), header.getValue());
            }
        }
        if (RequestConfig.getClientInfo() != null) {
            builder.header("User-Agent", RequestConfig.getClientInfo());
        }
        for (Map.Entry<String, String> header : headers.entrySet()) {
            builder.header(header.getKey(), header.getValue());
        }
        String m = method != null ? method : (body != null ? "POST" : "GET");
        // OkHttp sends no body with a GET, so a GET that was given one goes out as a POST carrying it.
        if (body != null && "GET".equals(m)) {
            m = "POST";
        }
        if (body == null && "POST".equals(m)) {
            body = RequestBody.create(null, new byte[0]);
        }
        builder.method(m, body);
        return builder.build();
    }

    public RequestInfo getRequestInfo() {
        return new RequestInfo(url, method);
    }

    /** Sends the request on the calling thread and returns OkHttp's response. */
    public Response execute() throws IOException {
        return HttpClient2.getInstance().clientFor(this).newCall(buildRequest()).execute();
    }

    public void execute(ResponseCallback callback) {
        enqueue(callback);
    }

    public void enqueue(ResponseCallback callback) {
        HttpClient2.getInstance().enqueue(this, callback);
    }
}
