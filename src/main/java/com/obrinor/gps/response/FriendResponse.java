/*
 * Maps the success payload into a FriendModel with the inherited Gson; getFriend stays null
 * otherwise.
 */
package com.obrinor.gps.response;

import com.obrinor.gps.model.FriendModel;

public class FriendResponse extends ApiResponse{
	private FriendModel friend;
	public FriendModel getFriend(){
		return friend;
	}
	
	@Override
	public void parseData(String data){
		friend = this.getGson().fromJson(data, new FriendTypeToken().getType());
	}
}
