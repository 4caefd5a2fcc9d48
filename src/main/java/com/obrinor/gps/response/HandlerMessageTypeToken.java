/*
 * Captures the HandlerMessageModel type so Gson can build it from JSON.
 */
package com.obrinor.gps.response;

import com.obrinor.gps.model.HandlerMessageModel;
import com.google.gson.reflect.TypeToken;

class HandlerMessageTypeToken extends TypeToken<HandlerMessageModel> {}
