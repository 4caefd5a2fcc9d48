/*
 * Deserializes the success payload into a UserSportInfoModel with the inherited Gson;
 * getUserSportInfo stays null unless code was 0.
 */
package com.obrinor.gps.response;

import com.obrinor.gps.model.UserSportInfoModel;

public class UserSportInfoResponse extends ApiResponse {
	private UserSportInfoModel userSportInfo;

	public UserSportInfoModel getUserSportInfo() {
		return userSportInfo;
	}

	@Override
	public void parseData(String data) {
		userSportInfo = this.getGson().fromJson(data,
				new UserSportInfoTypeToken().getType());
	}
}
