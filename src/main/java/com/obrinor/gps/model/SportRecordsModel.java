package com.obrinor.gps.model;

import java.util.List;

/**
 * Holds a list of RecordDetailModel records under reportHistory; the getter returns the stored
 * list itself, which is null until set.
 */
public class SportRecordsModel {
    private List<RecordDetailModel> reportHistory;
    private int lastId;
    public List<RecordDetailModel> getReportHistory() {
        return reportHistory;
    }

    public void setReportHistory(List<RecordDetailModel> reportHistory) {
        this.reportHistory = reportHistory;
    }


}
