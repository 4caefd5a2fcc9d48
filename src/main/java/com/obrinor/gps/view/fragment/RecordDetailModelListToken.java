package com.obrinor.gps.view.fragment;

import com.obrinor.gps.model.RecordDetailModel;
import com.google.gson.reflect.TypeToken;

import java.util.List;

/**
 * Gson type token. The anonymous-style subclass keeps List<RecordDetailModel> available at
 * runtime.
 */
class RecordDetailModelListToken extends TypeToken<List<RecordDetailModel>> {
    final SyncFromExternalFragment2 outer;

    RecordDetailModelListToken(SyncFromExternalFragment2 sync) {
        outer = sync;
    }
}
