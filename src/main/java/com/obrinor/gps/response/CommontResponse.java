/*
 * Maps the success payload into a CommontModel with the inherited Gson; getCommont stays null
 * otherwise.
 */
package com.obrinor.gps.response;

import com.obrinor.gps.model.CommontModel;

public class CommontResponse extends ApiResponse {
	private CommontModel commont;
	
	public CommontModel getCommont(){
		return commont;
	}
	
	@Override
	public void parseData(String data){
		commont = this.getGson().fromJson(data, new CommontTypeToken().getType());
	}
}
