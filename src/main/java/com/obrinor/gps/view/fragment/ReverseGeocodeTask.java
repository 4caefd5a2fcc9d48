/*
 * Runnable that starts the city lookup for a fragment's record. It loads the record's stored
 * points, passing the record's latitude and longitude offsets, and takes the first point. When
 * that point exists and the network is up, it asks the fragment's geocoder to reverse-geocode it,
 * and the result comes back through the geocoder's listener. With no usable point, or no network,
 * it clears the news source and posts message 2 to the fragment's handler itself.
 */
package com.obrinor.gps.view.fragment;

import android.os.Message;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.obrinor.gps.data.store.RecordPointStore;
import com.obrinor.gps.model.RecordDetailPoint;
import com.obrinor.gps.support.AppHelper;

import java.util.List;

class ReverseGeocodeTask implements Runnable {

    final NewsModeFragment fragment;

    ReverseGeocodeTask(NewsModeFragment fragment) {
        this.fragment = fragment;
    }

    //获取反地理编码
    @Override
    public void run() {
        List<RecordDetailPoint> pointModelList = RecordPointStore.queryPoints(fragment.mContext, fragment.recordModel.getId(),
                fragment.recordModel.getLatitudeOffset(), fragment.recordModel.getLongitudeOffset());
        if (pointModelList != null && pointModelList.size() != 0 && pointModelList.get(0) != null) {
            RecordDetailPoint detailPoint = pointModelList.get(0);
            if (AppHelper.isNetworkAvailable(fragment.mContext)) {
                LatLng location = new LatLng(detailPoint.getLatitude(), detailPoint.getLongitude());
                // Once the fragment is marked destroyed, no request is sent and no message is
                // posted, so the news source keeps whatever value it had.
                if (!fragment.destroyed) {
                    fragment.geoCoder.reverseGeoCode(new ReverseGeoCodeOption().location(location));
                }
            } else {
                fragment.newsSource = null;
                Message msg = Message.obtain();
                msg.what = 2;
                fragment.handler.sendMessage(msg);
            }
        } else {
            fragment.newsSource = null;
            Message msg = Message.obtain();
            msg.what = 2;
            if (fragment.handler != null) {
                fragment.handler.sendMessage(msg);
            }
        }

    }

}
