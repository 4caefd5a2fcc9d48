/*
 * Captures the LikesLst type so Gson can build it from JSON.
 */
package com.obrinor.gps.response;

import com.obrinor.gps.model.LikesLst;
import com.google.gson.reflect.TypeToken;

class LikesLstTypeToken extends TypeToken<LikesLst> {}
