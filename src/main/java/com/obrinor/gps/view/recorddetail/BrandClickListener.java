/*
 * Handles taps on the brand area: before the record's data has loaded it starts a download, and
 * afterwards it opens the brand link.
 */
package com.obrinor.gps.view.recorddetail;

import android.view.View;

class BrandClickListener implements View.OnClickListener {
    final TreadmillDetailRecord record;

    BrandClickListener(TreadmillDetailRecord record){
        this.record = record;
    }

    @Override
    public void onClick(View v) {
        // The first tap only starts the download; the link opens when the download result reaches
        // TreadmillDetailRecord's RecordHandler.
        if(!record.dataLoaded){
            record.fetchReport();
        }
        else{
            record.openBrandLink();
        }
    }
}
