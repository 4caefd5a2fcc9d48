/*
 * Captures the SportRecordsModel type so Gson can build it from JSON.
 */
package com.obrinor.gps.response;

import com.obrinor.gps.model.SportRecordsModel;
import com.google.gson.reflect.TypeToken;

class SportRecordsTypeToken extends TypeToken<SportRecordsModel> {}
