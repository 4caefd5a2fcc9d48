/*
 * Maps the success payload into a RankModel through the inherited Gson; getRank stays null unless
 * code was 0.
 */
package com.obrinor.gps.response;

import com.obrinor.gps.model.RankModel;

public class RankResponse extends ApiResponse {
	
	  private RankModel rank;

	    public RankModel getRank() {
	        return rank;
	    }

	    @Override
	    public void parseData(String data) {
	    	rank = this.getGson().
	                fromJson(data, new RankTypeToken().getType());

	    }

}
