/*
 * Wraps a key in a raw Callable whose call returns UserShareHelper.downloadImage(key) as an
 * Object, so the download can be submitted wherever a Callable is accepted.
 */
package com.obrinor.common.utils;

import java.util.concurrent.Callable;

final class ShareStringTaskCallable implements Callable {
    final String key;

    ShareStringTaskCallable(String key) {
        this.key = key;
    }

    @Override
    public Object call () throws Exception{
        return loadValue();
    }

    public String loadValue() throws Exception {
        return UserShareHelper.downloadImage(key);
    }
}
