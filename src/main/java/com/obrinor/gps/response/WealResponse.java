/*
 * Maps the success payload into a WealModel with the inherited Gson; getWeal stays null otherwise.
 */
package com.obrinor.gps.response;

import com.obrinor.gps.model.WealModel;

public class WealResponse extends ApiResponse {
	private WealModel weal;

	public WealModel getWeal() {
		return weal;
	}

	@Override
	public void parseData(String data) {
		weal = this.getGson().fromJson(data, new WealTypeToken().getType());
	}
}
