/*
 * Captures the ObtainGoodsModel type so Gson can build it from JSON.
 */
package com.obrinor.gps.response;

import com.obrinor.gps.model.ObtainGoodsModel;
import com.google.gson.reflect.TypeToken;

class ObtainGoodsTypeToken extends TypeToken<ObtainGoodsModel> {}
