/*
 * Starts an offline map download when a city row in the expandable list is tapped. The tapped
 * record is checked in turn against the downloaded ids, the network and free storage, and a failed
 * check only shows a toast. When all checks pass, the download starts and a non-cancelable dialog
 * is built. Its progress views are kept on the activity, and its cancel button is handled by
 * OfflineMapCancelDownloadListener.
 */
package com.obrinor.gps.view;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ExpandableListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.baidu.mapapi.map.offline.MKOLSearchRecord;
import com.obrinor.common.utils.LogUtils;
import com.obrinor.common.utils.StorageUtils;
import com.obrinor.gps.R;
import com.obrinor.gps.application.MyApplication;
import com.obrinor.gps.support.AppHelper;

/**
 * 下载地图
 */
class OfflineMapChildClickListener implements ExpandableListView.OnChildClickListener {
    final OfflineMapDownloadManagerActivity activity;

    OfflineMapChildClickListener(OfflineMapDownloadManagerActivity activity) {
        this.activity = activity;
    }

    @Override
    @TargetApi(11)
    public boolean onChildClick(ExpandableListView parent, View view, int groupPosition, int childPosition, long id) {
        // Taps are ignored while a download dialog is showing, so this listener starts one
        // download at a time.
        if ((this.activity.downloadDialog == null) || (!this.activity.downloadDialog.isShowing())) {
            // cityRecords gives the group's city name, which keys cityMap to the list holding the
            // tapped child.
            MKOLSearchRecord record = this.activity.cityMap.get(this.activity.cityRecords.get(groupPosition).cityName).get(childPosition);
            int cityID = record.cityID;
            LogUtils.log("地图id" + cityID);
            if (this.activity.downloadedCityIds.contains(cityID)) {
                MyApplication.getInstance().showToast(record.cityName + "地图已经下载,请不要重复下载");
            } else {
                if (!AppHelper.isNetworkAvailable(this.activity)) {
                    MyApplication.getInstance().showToast(this.activity.getString(R.string.network_check));
                } else {
                    this.activity.pendingSize = record.size;
                    // The download starts only if free storage is at least the map's size.
                    if (StorageUtils.getAvailableStorageSize() < this.activity.pendingSize) {
                        MyApplication.getInstance().showToast("存储空间不够，请检查SD卡");
                    } else {
                        this.activity.offlineMap.start(cityID);
                        // API 11 and later get the Holo dialog theme; older devices use the plain
                        // dialog theme.
                        this.activity.downloadDialog = new Dialog(this.activity, Build.VERSION.SDK_INT >= 11 ? android.R.style.Theme_Holo_Dialog : android.R.style.Theme_Dialog);
                        this.activity.downloadDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        LayoutInflater inflater = LayoutInflater.from(this.activity.getApplicationContext());
                        View dialogView = inflater.inflate(R.layout.down_map_dialog, null);
                        TextView selectCityName = (TextView) dialogView.findViewById(R.id.selected_city_name);
                        selectCityName.setText(record.cityName + "离线地图正在下载中,请稍等...");
                        this.activity.progressBar = (ProgressBar) dialogView.findViewById(R.id.down_map_progress);
                        this.activity.progressBar.setMax(100);
                        this.activity.statusText = (TextView) dialogView.findViewById(R.id.down_city_size);
                        this.activity.percentText = (TextView) dialogView.findViewById(R.id.down_percentage);
                        this.activity.percentText.setText("0%");
                        // pendingCityName is set to the formatted map size, which fills the total
                        // in the status text.
                        this.activity.pendingCityName = AppHelper.formatSize(record.size);
                        this.activity.statusText.setText("0MB/" + this.activity.pendingCityName);
                        dialogView.findViewById(R.id.sift_cancel).setOnClickListener(new OfflineMapCancelDownloadListener(this, cityID));
                        // Because the dialog is not cancelable, back cannot close it; only the
                        // cancel button, which also removes the download, closes it.
                        this.activity.downloadDialog.setCancelable(false);
                        this.activity.downloadDialog.setContentView(dialogView);
                        this.activity.downloadDialog.show();
                    }
                }
            }
        }
        // Returning false reports the click as not consumed.
        return false;
    }
}
