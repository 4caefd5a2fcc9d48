/*
 * Picks a file name for a download from the response's Content-Disposition header, then from the
 * URL's last path segment, then from a hash of the URL string. Each candidate is cut to the part
 * after its last slash or backslash. A candidate that is empty, "." or ".." is skipped.
 */
package com.obrinor.common.net.util;

import android.text.TextUtils;

import java.util.List;

import okhttp3.HttpUrl;
import okhttp3.Response;

/**
 * A file name for a download: the one in Content-Disposition, else the URL's last path segment,
 * else one made from the URL's hash.
 */
public class FileNameGenerator {
    public static String generate(Response response, String url) {
        String disposition = response.header("Content-Disposition");
        if (disposition != null) {
            int i = disposition.toLowerCase().indexOf("filename=");
            if (i >= 0) {
                // 9 is the length of "filename=". For attachment; filename="a.txt"; size=3 this
                // gives "a.txt"; size=3, then "a.txt" after the cut at ';', then a.txt once the
                // quotes are removed.
                String name = disposition.substring(i + 9).trim();
                int end = name.indexOf(';');
                if (end >= 0) {
                    name = name.substring(0, end).trim();
                }
                name = name.replace("\"", "");
                name = name.substring(Math.max(name.lastIndexOf('/'), name.lastIndexOf('\\')) + 1);
                if (!TextUtils.isEmpty(name) && !name.equals(".") && !name.equals("..")) {
                    return name;
                }
            }
        }
        HttpUrl httpUrl = HttpUrl.parse(url);
        if (httpUrl != null) {
            List<String> segments = httpUrl.pathSegments();
            String last = segments.isEmpty() ? "" : segments.get(segments.size() - 1);
            last = last.substring(Math.max(last.lastIndexOf('/'), last.lastIndexOf('\\')) + 1);
            if (!TextUtils.isEmpty(last) && !last.equals(".") && !last.equals("..")) {
                return last;
            }
        }
        // Also reached when the URL does not parse. hashCode may be negative, and toHexString then
        // gives eight hex digits.
        return "download_" + Integer.toHexString(url.hashCode());
    }
}
