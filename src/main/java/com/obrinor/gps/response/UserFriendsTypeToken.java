/*
 * Captures the UserFriendsModel type so Gson can build it from JSON.
 */
package com.obrinor.gps.response;

import com.obrinor.gps.model.UserFriendsModel;
import com.google.gson.reflect.TypeToken;

class UserFriendsTypeToken extends TypeToken<UserFriendsModel> {}
