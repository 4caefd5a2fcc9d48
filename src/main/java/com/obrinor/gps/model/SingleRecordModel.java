package com.obrinor.gps.model;

/**
 * Wraps a single RecordDetailModel under reportHistory, the one-record counterpart of
 * SportRecordsModel's list.
 */
public class SingleRecordModel {
    private RecordDetailModel reportHistory;

    public RecordDetailModel getReportHistory() {
        return reportHistory;
    }

    public void setReportHistory(RecordDetailModel reportHistory) {
        this.reportHistory = reportHistory;
    }
}
