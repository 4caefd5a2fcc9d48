/*
 * Captures the OpenScreenAdsModel type so Gson can build it from JSON.
 */
package com.obrinor.gps.response;

import com.obrinor.gps.model.OpenScreenAdsModel;
import com.google.gson.reflect.TypeToken;

class OpenScreenAdsTypeToken extends TypeToken<OpenScreenAdsModel> {}
