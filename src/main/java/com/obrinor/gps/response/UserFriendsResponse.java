/*
 * Maps the success payload into a UserFriendsModel through the inherited Gson; getUserFriends
 * stays null unless code was 0.
 */
package com.obrinor.gps.response;

import com.obrinor.gps.model.UserFriendsModel;

public class UserFriendsResponse extends ApiResponse{
	private UserFriendsModel userFriends;
	public UserFriendsModel getUserFriends(){
		return userFriends;
	}
	
	@Override
	public void parseData(String data){
		userFriends = this.getGson().fromJson(data, new UserFriendsTypeToken().getType());
	}
}
