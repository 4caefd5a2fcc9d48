/*
 * Captures the FinishedGoodsModel type so Gson can build it from JSON.
 */
package com.obrinor.gps.response;

import com.obrinor.gps.model.FinishedGoodsModel;
import com.google.gson.reflect.TypeToken;

class FinishedGoodsTypeToken extends TypeToken<FinishedGoodsModel> {}
