/*
 * Captures the CommAndLikeModel type so Gson can build it from JSON.
 */
package com.obrinor.gps.response;

import com.obrinor.gps.model.CommAndLikeModel;
import com.google.gson.reflect.TypeToken;

class CommAndLikeTypeToken extends TypeToken<CommAndLikeModel> {}
