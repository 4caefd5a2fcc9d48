/*
 * Base for disk caches: it ensures the subclass's directory exists on construction and maps a URL
 * to a File through the subclass's path rule.
 */
package com.obrinor.gps.view.loader;

import android.content.Context;

import java.io.File;

public abstract class DiskCache {

    private String directory;

    public DiskCache(Context context) {
        // This runs before subclass fields are initialized, so overrides must not read them.
        directory = getDirectory();
        FileUtils.ensureDirectory(directory);
    }

    public File getFile(String url){
        return new File(getFilePath(url));
    }

    public abstract String getFilePath(String url);
    public abstract String getDirectory();
}
