/*
 * Maps the success payload into a CommAndLikeModel through the inherited Gson; getCommAndLike
 * stays null otherwise.
 */
package com.obrinor.gps.response;

import com.obrinor.gps.model.CommAndLikeModel;

public class CommAndLikeResponse extends ApiResponse {
	private CommAndLikeModel commAndLike;
	
	public CommAndLikeModel getCommAndLike(){
		return commAndLike;
	}
	@Override
	public void parseData(String data){
		commAndLike = this.getGson().fromJson(data, new CommAndLikeTypeToken().getType());
	}
}
