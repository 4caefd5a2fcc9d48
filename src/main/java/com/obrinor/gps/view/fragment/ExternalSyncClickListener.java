/*
 * Handles the sync button of SyncFromBrytonFragment by first logging an analytics event, then
 * branching on the fragment's state. If the list is still syncing, it only shows a wait toast.
 * Otherwise it packs the ids of the fragment's syncRecords into a request and passes it to the
 * fragment's sendData. With no records it shows a toast and makes the empty view visible.
 */
package com.obrinor.gps.view.fragment;

import android.view.View;

import com.obrinor.bluetooth.data.BltData;
import com.obrinor.bluetooth.data.BltSyncRecordIds;
import com.obrinor.gps.model.RecordDetailModel;
import com.obrinor.gps.support.ToastUtil;
import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

class ExternalSyncClickListener implements View.OnClickListener {
    final SyncFromBrytonFragment outer;

    ExternalSyncClickListener(SyncFromBrytonFragment sync) {
        outer = sync;
    }

    @Override
    public void onClick(View view) {
        MobclickAgent.onEvent(outer.mContext, "bluetooth_device_data_sync");
        // A request is never sent while the syncing flag is set, so a repeated tap during a list
        // fetch sends nothing.
        if (outer.syncing) {
            ToastUtil.getInstance().show("稍等一下，正在同步列表...");
        } else {
            // Null and empty lists both take the else branch, so sendData is only reached with at
            // least one id.
            if (outer.syncRecords != null && outer.syncRecords.size() > 0) {
                BltData data = new BltData();
                data.type = 8;
                data.reqType = 4097;
                BltSyncRecordIds ids = new BltSyncRecordIds();
                ids.recordIds = new ArrayList<Long>();
                for (RecordDetailModel r : outer.syncRecords) {
                    // Ids are added in list order, e.g. records with ids 5 and 9 give recordIds
                    // [5, 9].
                    ids.recordIds.add(Long.valueOf(r.getId()));
                }
                // The id list is serialized with Gson into body, and the string from getJsonString
                // is what goes to sendData.
                data.body = new Gson().toJson(ids);
                outer.sendData(data.getJsonString());
                ToastUtil.getInstance().show("正在导入数据...请勿频繁操作", 1);
            } else {
                ToastUtil.getInstance().show("暂时没找到要导入的数据");
                outer.emptyView.setVisibility(View.VISIBLE);
            }
        }
    }
}
