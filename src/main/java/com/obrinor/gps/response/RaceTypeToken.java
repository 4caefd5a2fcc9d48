/*
 * Captures the RaceModel type so Gson can build it from JSON.
 */
package com.obrinor.gps.response;

import com.obrinor.gps.model.RaceModel;
import com.google.gson.reflect.TypeToken;

class RaceTypeToken extends TypeToken<RaceModel> {}
