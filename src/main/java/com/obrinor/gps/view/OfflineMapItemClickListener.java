/*
 * Reacts to a tap on an offline map entry by restarting that city's map update and showing a
 * progress dialog. No dialog opens while the activity's download dialog is showing, and entries
 * whose update flag is false are ignored. The dialog's progress bar, status text and percent text
 * are stored on the activity, where other code can update them. The cancel button gets an
 * OfflineMapCancelListener bound to the same city id.
 */
package com.obrinor.gps.view;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.baidu.mapapi.map.offline.MKOLUpdateElement;
import com.obrinor.gps.R;
import com.obrinor.gps.application.MyApplication;
import com.obrinor.gps.support.AppHelper;

class OfflineMapItemClickListener implements AdapterView.OnItemClickListener {

    final OfflineMapDownloadManagerActivity activity;

    OfflineMapItemClickListener(OfflineMapDownloadManagerActivity activity) {
        this.activity = activity;
    }

    @TargetApi(11)
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // A null dialog means none has been created yet; a dialog that is still showing blocks a
        // second download from starting.
        if (activity.downloadDialog == null || !activity.downloadDialog.isShowing()) {
            MKOLUpdateElement sceneitem = activity.updateElements.get(position);
            if (sceneitem.update) {
                // Without a network the tap ends with a toast before anything is removed, so the
                // existing map is kept.
                if (!AppHelper.isNetworkAvailable(activity)) {
                    MyApplication.getInstance().showToast(activity.getString(R.string.network_check));
                    return;
                }
                int id_tmp = sceneitem.cityID;
                // The city is removed first and then started again under the same id.
                activity.offlineMap.remove(id_tmp);
                activity.offlineMap.start(id_tmp);
                int theme;
                // Holo dialog theme on API 11 and later, the plain dialog theme below that.
                if (Build.VERSION.SDK_INT >= 11) {
                    theme = android.R.style.Theme_Holo_Dialog;
                } else {
                    theme = android.R.style.Theme_Dialog;
                }
                activity.downloadDialog = new Dialog(activity, theme);
                activity.downloadDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                View content = LayoutInflater.from(activity.getApplicationContext()).inflate(R.layout.down_map_dialog, null);
                TextView selcetcityname = (TextView) content.findViewById(R.id.selected_city_name);
                selcetcityname.setText(sceneitem.cityName + "\u79bb\u7ebf\u5730\u56fe\u6b63\u5728\u66f4\u65b0\u4e2d,\u8bf7\u7a0d\u7b49...");
                activity.progressBar = (ProgressBar) content.findViewById(R.id.down_map_progress);
                // A maximum of 100 makes progress values percentages, which matches the "0%"
                // starting text.
                activity.progressBar.setMax(100);
                activity.statusText = (TextView) content.findViewById(R.id.down_city_size);
                activity.percentText = (TextView) content.findViewById(R.id.down_percentage);
                activity.percentText.setText("0%");
                // pendingCityName holds the formatted total size, not a city name; the status text
                // shows it as 0MB out of that size, although the view is then hidden.
                activity.pendingCityName = AppHelper.formatSize(sceneitem.size);
                activity.statusText.setText("0MB" + "/" + activity.pendingCityName);
                activity.statusText.setVisibility(View.GONE);
                content.findViewById(R.id.sift_cancel).setOnClickListener(new OfflineMapCancelListener(this, id_tmp));
                // The dialog is not cancelable, so the back key does not close it and the cancel
                // button is the only way out.
                activity.downloadDialog.setCancelable(false);
                activity.downloadDialog.setContentView(content);
                activity.downloadDialog.show();
            }
        }
    }

}
