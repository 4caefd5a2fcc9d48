/*
 * Deserializes the success payload into a RequestMessageModel with the inherited Gson;
 * getRequestMessage returns null unless code was 0.
 */
package com.obrinor.gps.response;

import com.obrinor.gps.model.RequestMessageModel;

public class RequestMessageResponse extends ApiResponse{
	private RequestMessageModel requestMessage;
	
	public RequestMessageModel getRequestMessage() {
		return requestMessage;
	}
	
	@Override
	public void parseData(String data){
		requestMessage = this.getGson().fromJson(data, new RequestMessageTypeToken().getType());
	}
}
