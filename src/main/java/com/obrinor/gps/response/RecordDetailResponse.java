/*
 * Deserializes the success payload handed to parseData into a RecordDetailModel with the inherited
 * Gson; getRecordDetail returns null unless code was 0.
 */
package com.obrinor.gps.response;

import com.obrinor.gps.model.RecordDetailModel;

public class RecordDetailResponse extends ApiResponse {

    private RecordDetailModel recordDetail;

    public RecordDetailModel getRecordDetail() {
        return recordDetail;
    }

    @Override
    public void parseData(String data) {
        recordDetail = this.getGson().
                fromJson(data, new RecordDetailTypeToken().getType());

    }
}
