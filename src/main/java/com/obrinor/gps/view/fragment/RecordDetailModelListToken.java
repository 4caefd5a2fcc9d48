/*
 * Gson type token holding the generic type List<RecordDetailModel>, which a plain Class object
 * cannot express because of erasure.
 */
package com.obrinor.gps.view.fragment;

import com.obrinor.gps.model.RecordDetailModel;
import com.google.gson.reflect.TypeToken;

import java.util.List;

class RecordDetailModelListToken extends TypeToken<List<RecordDetailModel>> {
    final SyncFromBrytonFragment outer;

    RecordDetailModelListToken(SyncFromBrytonFragment sync) {
        outer = sync;
    }
}
