/*
 * Captures the RankFriendModel type so Gson can build it from JSON.
 */
package com.obrinor.gps.response;

import com.obrinor.gps.model.RankFriendModel;
import com.google.gson.reflect.TypeToken;

class RankFriendTypeToken extends TypeToken<RankFriendModel> {

}
