/*
 * Maps the success payload into a LikesLst with the inherited Gson; getLikesLst stays null unless
 * code was 0.
 */
package com.obrinor.gps.response;

import com.obrinor.gps.model.LikesLst;

public class LikesLstResponse extends ApiResponse {
	private LikesLst likesLst;

	public LikesLst getLikesLst() {
		return likesLst;
	}

	@Override
	public void parseData(String data) {
		likesLst = this.getGson().fromJson(data, new LikesLstTypeToken().getType());
	}
}
