/*
 * Gson type token capturing List<Long>, so Gson can deserialize JSON arrays into lists of Longs.
 */
package com.obrinor.gps.view.fragment;

import com.google.gson.reflect.TypeToken;

import java.util.List;

class LongListToken extends TypeToken<List<Long>> {
    final SyncFromBrytonFragment outer;

    LongListToken(SyncFromBrytonFragment sync) {
        outer = sync;
    }
}
