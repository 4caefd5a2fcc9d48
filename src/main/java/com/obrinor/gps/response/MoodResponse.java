/*
 * Maps the success payload into a MoodModel with the inherited Gson; getMood stays null otherwise.
 */
package com.obrinor.gps.response;

import com.obrinor.gps.model.MoodModel;

public class MoodResponse extends ApiResponse {
	private MoodModel mood;
	
	public MoodModel getMood(){
		return mood;
	}
	
	@Override
	public void parseData(String data){
		mood = this.getGson().fromJson(data, new MoodTypeToken().getType());
	}
}
