/*
 * Captures the CommontModel type so Gson can build it from JSON.
 */
package com.obrinor.gps.response;

import com.obrinor.gps.model.CommontModel;
import com.google.gson.reflect.TypeToken;

class CommontTypeToken extends TypeToken<CommontModel> {}
