/*
 * Maps the success payload into a WaterMarkModel through the inherited Gson; getWaterMark stays
 * null unless code was 0.
 */
package com.obrinor.gps.response;

import com.obrinor.gps.model.WaterMarkModel;

public class WaterMarkResponse extends ApiResponse {
	private WaterMarkModel waterMark;

	public WaterMarkModel getWaterMark() {
		return waterMark;
	}

	@Override
	public void parseData(String data) {
		waterMark = this.getGson().
				fromJson(data, new WaterMarkTypeToken().getType());
	}
}
