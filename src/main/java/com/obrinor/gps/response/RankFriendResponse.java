/*
 * Deserializes the success payload into a RankFriendModel with the inherited Gson; getRankFriend
 * returns null unless code was 0.
 */
package com.obrinor.gps.response;

import com.obrinor.gps.model.RankFriendModel;

public class RankFriendResponse extends ApiResponse{
	
	 private RankFriendModel rankFriend;

	    public RankFriendModel getRankFriend() {
	        return rankFriend;
	    }

	    @Override
	    public void parseData(String data) {
	    	rankFriend = this.getGson().
	                fromJson(data, new RankFriendTypeToken().getType());

	    }

}
