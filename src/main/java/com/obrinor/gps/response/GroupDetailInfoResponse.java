/*
 * Deserializes the success payload into a GroupDetailInfoModel with the inherited Gson;
 * getGroupDetailInfo returns null unless code was 0.
 */
package com.obrinor.gps.response;

import com.obrinor.gps.model.GroupDetailInfoModel;

public class GroupDetailInfoResponse extends ApiResponse {
	private GroupDetailInfoModel groupDetailInfo;

	public GroupDetailInfoModel getGroupDetailInfo() {
		return groupDetailInfo;
	}

	@Override
	public void parseData(String data) {
		groupDetailInfo = this.getGson().fromJson(data,
				new GroupDetailInfoTypeToken().getType());
	}
}
