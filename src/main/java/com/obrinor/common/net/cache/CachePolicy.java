package com.obrinor.common.net.cache;

/**
 * When a request may be answered from HttpClient2's response cache.
 */
public enum CachePolicy {
    /** Always from the network. */
    NO_CACHE,
    /** From the network; when that fails, the last cached response for the URL. */
    REQUEST_FAILED_READ_CACHE
}
