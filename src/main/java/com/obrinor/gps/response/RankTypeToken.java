/*
 * Captures the RankModel type so Gson can build it from JSON.
 */
package com.obrinor.gps.response;

import com.obrinor.gps.model.RankModel;
import com.google.gson.reflect.TypeToken;

class RankTypeToken extends TypeToken<RankModel>{

}
