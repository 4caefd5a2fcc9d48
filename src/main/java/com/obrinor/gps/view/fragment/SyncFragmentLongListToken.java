/*
 * Gson type token capturing List<Long>, for reading JSON arrays of ids into typed lists.
 */
package com.obrinor.gps.view.fragment;

import com.google.gson.reflect.TypeToken;

import java.util.List;

class SyncFragmentLongListToken extends TypeToken<List<Long>> {
    final SyncFromExternalFragment outer;

    SyncFragmentLongListToken(SyncFromExternalFragment sync) {
        outer = sync;
    }
}
