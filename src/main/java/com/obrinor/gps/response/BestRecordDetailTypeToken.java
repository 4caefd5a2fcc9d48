/*
 * Captures the BestRecordDetailModel type so Gson can build it from JSON.
 */
package com.obrinor.gps.response;

import com.obrinor.gps.model.BestRecordDetailModel;
import com.google.gson.reflect.TypeToken;

class BestRecordDetailTypeToken extends TypeToken<BestRecordDetailModel> {}
