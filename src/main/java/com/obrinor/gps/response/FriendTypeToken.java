/*
 * Captures the FriendModel type so Gson can build it from JSON.
 */
package com.obrinor.gps.response;

import com.obrinor.gps.model.FriendModel;
import com.google.gson.reflect.TypeToken;

class FriendTypeToken extends TypeToken<FriendModel> {}
