/*
 * Captures the SingleRecordModel type so Gson can build it from JSON.
 */
package com.obrinor.gps.response;

import com.obrinor.gps.model.SingleRecordModel;
import com.google.gson.reflect.TypeToken;

class SingleRecordTypeToken extends TypeToken<SingleRecordModel> {}
