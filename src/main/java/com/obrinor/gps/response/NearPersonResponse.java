/*
 * Maps the success payload into a NearPersonModel through the inherited Gson; getNearPerson stays
 * null unless code was 0.
 */
package com.obrinor.gps.response;

import com.obrinor.gps.model.NearPersonModel;

public class NearPersonResponse extends ApiResponse {
	private NearPersonModel nearPerson;

	public NearPersonModel getNearPerson() {
		return nearPerson;
	}

	@Override
	public void parseData(String data) {
		nearPerson = this.getGson().fromJson(data,
				new NearPersonTypeToken().getType());
	}
}
