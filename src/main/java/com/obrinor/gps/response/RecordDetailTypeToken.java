/*
 * Captures the RecordDetailModel type so Gson can build it from JSON.
 */
package com.obrinor.gps.response;

import com.obrinor.gps.model.RecordDetailModel;
import com.google.gson.reflect.TypeToken;

class RecordDetailTypeToken extends TypeToken<RecordDetailModel> {}
