/*
 * Deserializes the success payload into a HandlerMessageModel with the inherited Gson;
 * getHandlerMessage returns null unless code was 0.
 */
package com.obrinor.gps.response;

import com.obrinor.gps.model.HandlerMessageModel;

public class HandlerMessageResponse extends ApiResponse{
	private HandlerMessageModel handlerMessage;
	
	public HandlerMessageModel getHandlerMessage(){
		return handlerMessage;
	}
	
	@Override
	public void parseData(String data){
		handlerMessage = this.getGson().fromJson(data, new HandlerMessageTypeToken().getType());
		
	}
}
