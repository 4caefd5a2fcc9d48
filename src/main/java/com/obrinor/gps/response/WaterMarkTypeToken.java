/*
 * Captures the WaterMarkModel type so Gson can build it from JSON.
 */
package com.obrinor.gps.response;

import com.obrinor.gps.model.WaterMarkModel;
import com.google.gson.reflect.TypeToken;

class WaterMarkTypeToken extends TypeToken<WaterMarkModel> {}
