/*
 * Captures the UserSportInfoModel type so Gson can build it from JSON.
 */
package com.obrinor.gps.response;

import com.obrinor.gps.model.UserSportInfoModel;
import com.google.gson.reflect.TypeToken;

class UserSportInfoTypeToken extends TypeToken<UserSportInfoModel> {}
