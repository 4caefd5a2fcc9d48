/*
 * Deserializes the success payload into a SportRecordsModel with the inherited Gson;
 * getSportRecords stays null unless code was 0.
 */
package com.obrinor.gps.response;

import com.obrinor.gps.model.SportRecordsModel;

public class SportRecordsResponse extends ApiResponse {
	private SportRecordsModel sportRecords;

	public SportRecordsModel getSportRecords() {
		return sportRecords;
	}

	@Override
	public void parseData(String data) {
		sportRecords = this.getGson().fromJson(data, new SportRecordsTypeToken().getType());
	}
}
