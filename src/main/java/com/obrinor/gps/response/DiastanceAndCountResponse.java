/*
 * Deserializes the success payload into a DiastanceAndCountModel with the inherited Gson; the
 * getter returns null unless code was 0.
 */
package com.obrinor.gps.response;

import com.obrinor.gps.model.DiastanceAndCountModel;

public class DiastanceAndCountResponse extends ApiResponse {
	private DiastanceAndCountModel diastanceAndCount;
	
	public DiastanceAndCountModel getDiastanceAndCount(){
		return diastanceAndCount;
	}
	
	@Override
	public void parseData(String data){
		diastanceAndCount = this.getGson().fromJson(data, new DiastanceAndCountTypeToken().getType());
	}
}
