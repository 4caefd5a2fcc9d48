/*
 * Captures the RequestMessageModel type so Gson can build it from JSON.
 */
package com.obrinor.gps.response;

import com.obrinor.gps.model.RequestMessageModel;
import com.google.gson.reflect.TypeToken;

class RequestMessageTypeToken extends TypeToken<RequestMessageModel> {}
