/*
 * Captures the MoodModel type so Gson can build it from JSON.
 */
package com.obrinor.gps.response;

import com.obrinor.gps.model.MoodModel;
import com.google.gson.reflect.TypeToken;

class MoodTypeToken extends TypeToken<MoodModel> {}
