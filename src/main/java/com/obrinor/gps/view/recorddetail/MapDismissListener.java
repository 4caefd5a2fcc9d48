/*
 * Click handler that closes the static hint popup held by RecordDetailMap; the stored map instance
 * is not used in the click.
 */
package com.obrinor.gps.view.recorddetail;

import android.view.View;

class MapDismissListener implements View.OnClickListener {

    final RecordDetailMap map;

    MapDismissListener(RecordDetailMap map) {

        this.map = map;
    }

    @Override
    public void onClick(View v) {

        RecordDetailMap.hintPopup.dismiss();

    }

}
