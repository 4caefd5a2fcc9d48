package com.obrinor.common.utils;

import java.util.concurrent.Callable;

/**
 * Raw Callable, so callers get an Object. downloadImage returns null on any failure.
 */
final class ShareStringCallable implements Callable {
    final String key;

    ShareStringCallable(String key) {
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
