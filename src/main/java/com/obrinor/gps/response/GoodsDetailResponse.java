/*
 * Deserializes the success payload into a GoodsDetailModel with the inherited Gson; getGoodsDetail
 * stays null unless code was 0.
 */
package com.obrinor.gps.response;

import com.obrinor.gps.model.GoodsDetailModel;

public class GoodsDetailResponse extends ApiResponse {
	private GoodsDetailModel goodsDetail;

	public GoodsDetailModel getGoodsDetail() {
		return goodsDetail;
	}

	@Override
	public void parseData(String data) {
		goodsDetail = this.getGson().fromJson(data,
				new GoodsDetailTypeToken().getType());
	}
}
