/*
 * Maps the success payload into a RaceModel through the inherited Gson; getRace stays null unless
 * code was 0.
 */
package com.obrinor.gps.response;

import com.obrinor.gps.model.RaceModel;

public class RaceResponse extends ApiResponse {

    private RaceModel race;

    public RaceModel getRace() {
        return race;
    }

    @Override
    public void parseData(String data) {
        race = this.getGson().
                fromJson(data, new RaceTypeToken().getType());

    }
}
