/*
 * Captures the ObtionDetailRankModel type so Gson can build it from JSON.
 */
package com.obrinor.gps.response;

import com.obrinor.gps.model.ObtionDetailRankModel;
import com.google.gson.reflect.TypeToken;

class ObtionDetailRankTypeToken extends TypeToken<ObtionDetailRankModel> {}
