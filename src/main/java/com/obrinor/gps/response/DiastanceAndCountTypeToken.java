/*
 * Captures the DiastanceAndCountModel type so Gson can build it from JSON.
 */
package com.obrinor.gps.response;

import com.obrinor.gps.model.DiastanceAndCountModel;
import com.google.gson.reflect.TypeToken;

class DiastanceAndCountTypeToken extends TypeToken<DiastanceAndCountModel> {}
