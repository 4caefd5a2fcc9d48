/*
 * Captures the GroupDetailInfoModel type so Gson can build it from JSON.
 */
package com.obrinor.gps.response;

import com.obrinor.gps.model.GroupDetailInfoModel;
import com.google.gson.reflect.TypeToken;

class GroupDetailInfoTypeToken extends TypeToken<GroupDetailInfoModel> {}
