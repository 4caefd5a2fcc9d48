/*
 * Sends the app's HTTP requests through one lazily built OkHttpClient with timeouts, a disk cache
 * and a database-backed cookie jar, and reports results to a ResponseCallback on the main thread.
 * init must run before requests that need the cache or cookies; it and the timeout setters drop
 * the built client so the next getOkHttpClient rebuilds it with the new settings. enqueue builds
 * the request, calls onStart, sends it on OkHttp's threads, falls back to the cache when the
 * request's policy allows, and hands the response to deliver, which parses it and fires the
 * success or error callbacks.
 */
package com.obrinor.common.net;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.obrinor.common.net.cache.CachePolicy;
import com.obrinor.common.net.callback.ResponseCallback;
import com.obrinor.common.net.config.RequestConfig;
import com.obrinor.common.net.cookie.PersistentCookieJar;
import com.obrinor.common.net.request.DownloadRequest;
import com.obrinor.common.net.request.JsonRequest;
import com.obrinor.common.net.request.PostRequest;
import com.obrinor.common.net.request.RequestCall;
import com.obrinor.common.net.request.RequestInfo;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Cache;
import okhttp3.CacheControl;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * The app's OkHttp client: default headers from a RequestConfig, cookies kept in a database, a
 * response cache for CachePolicy, and callbacks answered on the main thread.
 */
public class HttpClient2 {
    /**
     * 10 * 1024 * 1024 = 10485760 bytes of response cache.
     */
    private static final long CACHE_SIZE = 10 * 1024 * 1024;
    private static Context context;
    private static HttpClient2 instance;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private OkHttpClient client;
    private RequestConfig requestConfig;
    private Cache cache;
    private PersistentCookieJar cookieJar;
    private long connectTimeout = 10000;
    private long readTimeout = 10000;
    private long writeTimeout = 10000;

    private HttpClient2() {
    }

    public static synchronized HttpClient2 getInstance() {
        if (instance == null) {
            instance = new HttpClient2();
        }
        return instance;
    }

    public static void init(Context ctx) {
        // The application context is kept where available, so the static field does not hold an
        // Activity.
        context = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
        HttpClient2 httpClient = getInstance();
        synchronized (httpClient) {
            // Cache files live in the app's cache directory under "http".
            httpClient.cache = new Cache(new File(context.getCacheDir(), "http"), CACHE_SIZE);
            httpClient.cookieJar = new PersistentCookieJar(context);
            // Clearing client makes the next getOkHttpClient build one with this cache and cookie
            // jar; a client built before init has neither.
            httpClient.client = null;
        }
    }

    public static Context getContext() {
        return context;
    }

    public static JsonRequest get(String url) {
        return new JsonRequest(url, "GET");
    }

    public static PostRequest post(String url) {
        return new PostRequest(url);
    }

    /** GET without a body, POST with one. */
    public static JsonRequest request(String url) {
        return new JsonRequest(url, null);
    }

    public static DownloadRequest download(String url) {
        return new DownloadRequest(url);
    }

    /**
     * Each timeout setter discards the built client; calls already made keep the old one.
     */
    public synchronized HttpClient2 setConnectTimeout(long millis) {
        connectTimeout = millis;
        client = null;
        return this;
    }

    public synchronized HttpClient2 setReadTimeout(long millis) {
        readTimeout = millis;
        client = null;
        return this;
    }

    public synchronized HttpClient2 setWriteTimeout(long millis) {
        writeTimeout = millis;
        client = null;
        return this;
    }

    public HttpClient2 setRequestConfig(RequestConfig config) {
        this.requestConfig = config;
        return this;
    }

    public RequestConfig getRequestConfig() {
        return requestConfig;
    }

    public Handler getHandler() {
        return handler;
    }

    public synchronized OkHttpClient getOkHttpClient() {
        if (client == null) {
            OkHttpClient.Builder builder = new OkHttpClient.Builder()
                    .connectTimeout(connectTimeout, TimeUnit.MILLISECONDS)
                    .readTimeout(readTimeout, TimeUnit.MILLISECONDS)
                    .writeTimeout(writeTimeout, TimeUnit.MILLISECONDS);
            if (cache != null) {
                builder.cache(cache);
            }
            if (cookieJar != null) {
                builder.cookieJar(cookieJar);
            }
            client = builder.build();
        }
        return client;
    }

    public OkHttpClient clientFor(RequestCall call) {
        OkHttpClient base = getOkHttpClient();
        // A per-request timeout of 0 or less uses the shared client; 3000 gives a derived client
        // with all three timeouts at 3 s, built by newBuilder so it shares the base's connection
        // pool and cache.
        if (call.getTimeout() <= 0) {
            return base;
        }
        return base.newBuilder()
                .connectTimeout(call.getTimeout(), TimeUnit.MILLISECONDS)
                .readTimeout(call.getTimeout(), TimeUnit.MILLISECONDS)
                .writeTimeout(call.getTimeout(), TimeUnit.MILLISECONDS)
                .build();
    }

    private void runOnMain(Runnable task) {
        // On the main thread the task runs at once, so onStart is called inside enqueue itself;
        // elsewhere it is posted, and since later callbacks go through the same handler they still
        // arrive after it.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            task.run();
        } else {
            handler.post(task);
        }
    }

    public void enqueue(final RequestCall requestCall, ResponseCallback callback) {
        // A null callback becomes ResponseCallback.EMPTY, so the steps below never check for null.
        final ResponseCallback cb = callback != null ? callback : ResponseCallback.EMPTY;
        final RequestInfo info = requestCall.getRequestInfo();
        final Request request;
        try {
            request = requestCall.buildRequest();
        } catch (final IOException e) {
            runOnMain(() -> {
                cb.onStart(info);
                failure(cb, null, e);
            });
            return;
        }
        runOnMain(() -> cb.onStart(info));
        final OkHttpClient okHttpClient = clientFor(requestCall);
        okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Network failures fall back to a cached response when the request's policy
                // allows; readCache runs synchronously on OkHttp's callback thread.
                Response cached = readCache(requestCall, okHttpClient, request);
                if (cached != null) {
                    deliver(requestCall, cb, call, cached);
                } else {
                    handler.post(() -> failure(cb, call, e));
                }
            }

            @Override
            public void onResponse(Call call, Response response) {
                // A non-2xx response is swapped for a cached one when available, closing the
                // original; otherwise it reaches deliver as an HTTP error.
                if (!response.isSuccessful()) {
                    Response cached = readCache(requestCall, okHttpClient, request);
                    if (cached != null) {
                        response.close();
                        response = cached;
                    }
                }
                deliver(requestCall, cb, call, response);
            }
        });
    }

    /** The cached response for a request whose policy allows one after a failure, else null. */
    private Response readCache(RequestCall requestCall, OkHttpClient okHttpClient, Request request) {
        // Only REQUEST_FAILED_READ_CACHE with an initialized cache reads the cache.
        if (requestCall.getCachePolicy() != CachePolicy.REQUEST_FAILED_READ_CACHE || cache == null) {
            return null;
        }
        try {
            // FORCE_CACHE answers from the cache alone, without touching the network.
            Response cached = okHttpClient.newCall(request.newBuilder()
                    .cacheControl(CacheControl.FORCE_CACHE).build()).execute();
            if (cached.isSuccessful()) {
                return cached;
            }
            // 504 is OkHttp's answer when the cache holds nothing for the request.
            cached.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Failure callbacks fire in this order: onIoFailure, onFailure, onError with no response, then
     * onResult with a null result.
     */
    private void failure(ResponseCallback cb, Call call, IOException e) {
        cb.onIoFailure(call, e);
        cb.onFailure(call, e);
        cb.onError(call, null, e);
        cb.onResult(null, e);
    }

    private void deliver(RequestCall requestCall, final ResponseCallback cb, final Call call, final Response response) {
        if (!response.isSuccessful()) {
            response.close();
            // For example a 404 with message Not Found becomes IOException "HTTP 404 Not Found",
            // passed to onError and onResult.
            final Exception e = new IOException("HTTP " + response.code() + " " + response.message());
            handler.post(() -> {
                cb.onError(call, response, e);
                cb.onResult(null, e);
            });
            return;
        }
        if (requestCall.parsesInBackground()) {
            try {
                final Object result = cb.parseResponse(response);
                // A parser that returns the Response itself keeps it open for the callbacks; any
                // other result means the body is finished with, so the response is closed here.
                if (result != response) {
                    response.close();
                }
                handler.post(() -> success(cb, call, response, result));
            } catch (final Exception e) {
                response.close();
                handler.post(() -> {
                    cb.onError(call, response, e);
                    cb.onResult(null, e);
                });
            }
            return;
        }
        // The body is read here, off the main thread; parseResponse then runs on the main thread,
        // where the callbacks may show toasts.
        final Response buffered;
        try {
            ResponseBody body = response.body();
            // A missing body is treated as empty, so the buffered response always carries one.
            byte[] bytes = body != null ? body.bytes() : new byte[0];
            buffered = response.newBuilder()
                    .body(ResponseBody.create(body != null ? body.contentType() : null, bytes))
                    .build();
        } catch (final IOException e) {
            response.close();
            handler.post(() -> failure(cb, call, e));
            return;
        }
        handler.post(() -> {
            Object result;
            try {
                result = cb.parseResponse(buffered);
            } catch (Exception e) {
                cb.onError(call, buffered, e);
                cb.onResult(null, e);
                return;
            }
            success(cb, call, buffered, result);
        });
    }

    /**
     * Success callbacks fire as onResponse, onSuccess, then onResult with no error.
     */
    private void success(ResponseCallback cb, Call call, Response response, Object result) {
        cb.onResponse(result, call, response);
        cb.onSuccess(result, call);
        cb.onResult(result, null);
    }
}
