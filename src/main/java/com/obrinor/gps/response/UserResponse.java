/*
 * Maps the success payload into a UserModel with the inherited Gson; getUser stays null otherwise.
 */
package com.obrinor.gps.response;

import com.obrinor.gps.model.UserModel;

public class UserResponse extends ApiResponse{
	private UserModel user;
	public UserModel getUser(){
		return user;
	}
	
	@Override
	public void parseData(String data){
		user = this.getGson().fromJson(data, new UserTypeToken().getType());
	}
}
