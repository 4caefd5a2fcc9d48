/*
 * Deserializes the success payload into a CricleGroupModel with the inherited Gson; getCricleGroup
 * returns null unless code was 0.
 */
package com.obrinor.gps.response;

import com.obrinor.gps.model.CricleGroupModel;

public class CricleGroupResponse extends ApiResponse{
    private CricleGroupModel cricleGroup;
    
    public CricleGroupModel getCricleGroup(){
    	return cricleGroup;
    }
    
    @Override
    public void parseData(String data){
    	cricleGroup = this.getGson().fromJson(data, new CricleGroupTypeToken().getType());
    }
}
