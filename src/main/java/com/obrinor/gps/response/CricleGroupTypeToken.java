/*
 * Captures the CricleGroupModel type so Gson can build it from JSON.
 */
package com.obrinor.gps.response;

import com.obrinor.gps.model.CricleGroupModel;
import com.google.gson.reflect.TypeToken;

class CricleGroupTypeToken extends TypeToken<CricleGroupModel> {}
