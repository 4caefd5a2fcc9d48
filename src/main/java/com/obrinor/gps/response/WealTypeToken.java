/*
 * Captures the WealModel type so Gson can build it from JSON.
 */
package com.obrinor.gps.response;

import com.obrinor.gps.model.WealModel;
import com.google.gson.reflect.TypeToken;

class WealTypeToken extends TypeToken<WealModel> {}
