/*
 * Maps the success payload into a BestRecordModel through the inherited Gson; getBestRecord stays
 * null otherwise.
 */
package com.obrinor.gps.response;

import com.obrinor.gps.model.BestRecordModel;

public class BestRecordResponse extends ApiResponse {
	private BestRecordModel bestRecord;
	
	public BestRecordModel getBestRecord(){
		return bestRecord;
	}
	@Override
	public void parseData(String data){
		bestRecord = this.getGson().fromJson(data, new BestRecordTypeToken().getType());	
	}
}
