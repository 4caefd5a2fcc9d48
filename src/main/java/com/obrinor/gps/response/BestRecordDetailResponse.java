/*
 * Turns the success payload handed to parseData into a BestRecordDetailModel with the inherited
 * Gson; the getter returns null until a successful parse.
 */
package com.obrinor.gps.response;

import com.obrinor.gps.model.BestRecordDetailModel;

public class BestRecordDetailResponse extends ApiResponse {
    private BestRecordDetailModel bestRecordDetail;

    public BestRecordDetailModel getBestRecordDetail() {
        return bestRecordDetail;
    }

    @Override
    public void parseData(String data) {
        bestRecordDetail = this.getGson().
                fromJson(data, new BestRecordDetailTypeToken().getType());

    }
}
