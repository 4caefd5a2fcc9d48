/*
 * Captures the GoodsDetailModel type so Gson can build it from JSON.
 */
package com.obrinor.gps.response;

import com.obrinor.gps.model.GoodsDetailModel;
import com.google.gson.reflect.TypeToken;

class GoodsDetailTypeToken extends TypeToken<GoodsDetailModel> {}
