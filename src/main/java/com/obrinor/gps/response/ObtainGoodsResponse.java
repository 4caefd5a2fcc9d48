/*
 * Deserializes the success payload into an ObtainGoodsModel with the inherited Gson;
 * getObtainGoods stays null unless code was 0.
 */
package com.obrinor.gps.response;

import com.obrinor.gps.model.ObtainGoodsModel;

public class ObtainGoodsResponse extends ApiResponse {
	private ObtainGoodsModel obtainGoods;

	public ObtainGoodsModel getObtainGoods() {
		return obtainGoods;
	}

	@Override
	public void parseData(String data) {
		obtainGoods = this.getGson().fromJson(data,
				new ObtainGoodsTypeToken().getType());
	}
}
