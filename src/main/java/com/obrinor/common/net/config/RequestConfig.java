package com.obrinor.common.net.config;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Headers that HttpClient2 puts on every request; the client info goes out as the User-Agent.
 */
public class RequestConfig {
    private static String clientInfo;
    private final Map<String, String> headers = new LinkedHashMap<>();

    public RequestConfig addHeader(String name, String value) {
        headers.put(name, value == null ? "" : value);
        return this;
    }

    public Map<String, String> getHeaders() {
        return headers;
    }

    public static void setClientInfo(String info) {
        clientInfo = info;
    }

    public static String getClientInfo() {
        return clientInfo;
    }
}
