/*
 * Captures the BestRecordModel type so Gson can build it from JSON.
 */
package com.obrinor.gps.response;

import com.obrinor.gps.model.BestRecordModel;
import com.google.gson.reflect.TypeToken;

class BestRecordTypeToken extends TypeToken<BestRecordModel> {}
