/*
 * Gson type token holding List<RecordDetailModel>, so Gson can produce a typed list of models from
 * a JSON array.
 */
package com.obrinor.gps.view.fragment;

import com.obrinor.gps.model.RecordDetailModel;
import com.google.gson.reflect.TypeToken;

import java.util.List;

class SyncFragmentRecordModelListToken extends TypeToken<List<RecordDetailModel>> {
    final SyncFromExternalFragment outer;

    SyncFragmentRecordModelListToken(SyncFromExternalFragment sync) {
        outer = sync;
    }
}
