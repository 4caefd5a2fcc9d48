package com.obrinor.common.net.request;

/**
 * A JSON request sent as POST, with an empty body when none is set.
 */
public class PostRequest extends JsonRequest {
    public PostRequest(String url) {
        super(url, "POST");
    }
}
