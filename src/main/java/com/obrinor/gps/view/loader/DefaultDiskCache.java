/*
 * Disk cache that names each image file by the decimal hashCode of its URL inside the shared image
 * cache directory.
 */
package com.obrinor.gps.view.loader;

import android.content.Context;

import com.obrinor.common.utils.StorageUtils;

public class DefaultDiskCache extends DiskCache {

    public DefaultDiskCache(Context context) {
        super(context);
    }

    @Override
    public String getFilePath(String url) {
        String md5Name = String.valueOf(url.hashCode());
        // No separator is added between directory and name, and a negative hash gives a name like
        // -1234.
        return getDirectory() + md5Name;
    }

    @Override
    public String getDirectory() {
        return StorageUtils.getImageCachePath();
    }
}
