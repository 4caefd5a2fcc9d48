/*
 * Captures the UserModel type so Gson can build it from JSON.
 */
package com.obrinor.gps.response;

import com.obrinor.gps.model.UserModel;
import com.google.gson.reflect.TypeToken;

class UserTypeToken extends TypeToken<UserModel> {}
