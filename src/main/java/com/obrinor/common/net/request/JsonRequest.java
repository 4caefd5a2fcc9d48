/*
 * Carries a JSON string as the request body, sent as application/json in UTF-8 and gzip-compressed
 * when asked; the many body setters all store into the same string, so the last one called wins.
 */
package com.obrinor.common.net.request;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.zip.GZIPOutputStream;

import okhttp3.MediaType;
import okhttp3.RequestBody;

/**
 * A request whose body is a JSON string; every body setter sets that one string.
 */
public class JsonRequest extends RequestCall {
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    private String content;
    private boolean gzip;

    public JsonRequest(String url, String method) {
        super(url, method);
    }

    public JsonRequest content(String content) {
        this.content = content;
        return this;
    }

    public JsonRequest body(String content) {
        return content(content);
    }

    public JsonRequest jsonBody(String content) {
        return content(content);
    }

    public JsonRequest setJsonBody(String content) {
        return content(content);
    }

    public JsonRequest setBody(String content) {
        return content(content);
    }

    public JsonRequest params(String content) {
        return content(content);
    }

    /** Sends the body gzip-compressed, with Content-Encoding: gzip. */
    public JsonRequest gzip(boolean gzip) {
        this.gzip = gzip;
        return this;
    }

    @Override
    protected RequestBody buildBody() throws IOException {
        // No content means no body; RequestCall.buildRequest then picks GET, or sends an empty
        // body for a POST.
        if (content == null) {
            return null;
        }
        byte[] bytes = content.getBytes(StandardCharsets.UTF_8);
        if (gzip) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            GZIPOutputStream zip = new GZIPOutputStream(out);
            zip.write(bytes);
            // close finishes the gzip stream and writes its trailer, which must happen before
            // toByteArray.
            zip.close();
            bytes = out.toByteArray();
            // buildRequest calls buildBody before copying this request's headers, so the header
            // set here goes out with it.
            addHeader("Content-Encoding", "gzip");
        }
        return RequestBody.create(JSON, bytes);
    }
}
