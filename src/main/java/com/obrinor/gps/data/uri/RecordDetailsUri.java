package com.obrinor.gps.data.uri;

import android.net.Uri;

public class RecordDetailsUri {

    public static Uri buildUri(String authority) {
        // The path segment must match the "record_details" pattern that ObrinorProvider registers
        // under the same authority.
        return Uri.withAppendedPath(Uri.parse("content://" + authority),
                "record_details");
    }

}
