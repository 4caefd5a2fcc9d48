/*
 * Deserializes the success payload into a SingleRecordModel with the inherited Gson;
 * getSingleRecord stays null unless code was 0.
 */
package com.obrinor.gps.response;

import com.obrinor.gps.model.SingleRecordModel;

public class SingleRecordResponse extends ApiResponse {
	private SingleRecordModel singleRecord;
	
	public SingleRecordModel getSingleRecord(){
		return singleRecord;
	}
	
	@Override
	public void parseData(String data){
		singleRecord = this.getGson().fromJson(data, new SingleRecordTypeToken().getType());
	}
}
