/*
 * Deserializes the success payload into a FinishedGoodsModel with the inherited Gson;
 * getFinishedGoods stays null unless code was 0.
 */
package com.obrinor.gps.response;

import com.obrinor.gps.model.FinishedGoodsModel;

public class FinishedGoodsResponse extends ApiResponse {
	private FinishedGoodsModel finishedGoods;

	public FinishedGoodsModel getFinishedGoods() {
		return finishedGoods;
	}

	@Override
	public void parseData(String data) {
		finishedGoods = this.getGson().fromJson(data,
				new FinishedGoodsTypeToken().getType());
	}
}
