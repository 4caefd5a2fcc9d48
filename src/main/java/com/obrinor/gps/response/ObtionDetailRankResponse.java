/*
 * Turns the success payload handed to parseData into an ObtionDetailRankModel with the inherited
 * Gson; the getter returns null until a successful parse.
 */
package com.obrinor.gps.response;

import com.obrinor.gps.model.ObtionDetailRankModel;

public class ObtionDetailRankResponse extends ApiResponse {
    private ObtionDetailRankModel obtionDetailRank;

    public ObtionDetailRankModel getObtionDetailRank() {
        return obtionDetailRank;
    }

    @Override
    public void parseData(String data) {
        obtionDetailRank = this.getGson().
                fromJson(data, new ObtionDetailRankTypeToken().getType());

    }
}
