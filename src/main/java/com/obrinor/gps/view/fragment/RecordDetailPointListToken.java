/*
 * Gson type token for List<RecordDetailPoint>, letting a JSON array be read back as a typed list
 * of points.
 */
package com.obrinor.gps.view.fragment;

import com.obrinor.gps.model.RecordDetailPoint;
import com.google.gson.reflect.TypeToken;

import java.util.List;

class RecordDetailPointListToken extends TypeToken<List<RecordDetailPoint>> {
    final SyncFromBrytonFragment outer;

    RecordDetailPointListToken(SyncFromBrytonFragment sync) {
        outer = sync;
    }
}
