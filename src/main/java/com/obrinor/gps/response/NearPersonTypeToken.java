/*
 * Captures the NearPersonModel type so Gson can build it from JSON.
 */
package com.obrinor.gps.response;

import com.obrinor.gps.model.NearPersonModel;
import com.google.gson.reflect.TypeToken;

class NearPersonTypeToken extends TypeToken<NearPersonModel> {}
