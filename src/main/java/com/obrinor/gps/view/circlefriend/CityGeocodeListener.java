/*
 * Receives reverse geocoding results for the circle-finding screen and writes the city into its
 * province field and the district into its area field, with the suffix character removed. It then
 * posts a task to the application's handler, one for success and one for failure. Forward geocode
 * results are ignored.
 */
package com.obrinor.gps.view.circlefriend;

import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.obrinor.common.utils.LogUtils;
import com.obrinor.gps.application.MyApplication;

/**
 * 根据坐标获取城市、区域信息的监听器。
 *
 */
class CityGeocodeListener implements OnGetGeoCoderResultListener {

    final FindCircleActivity activity;

    CityGeocodeListener(FindCircleActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onGetGeoCodeResult(GeoCodeResult geoCodeResult) {
    }

    @Override
    public void onGetReverseGeoCodeResult(ReverseGeoCodeResult reverseGeoCodeResult) {
        // A null result or any error code goes to the failure branch.
        if (reverseGeoCodeResult != null && reverseGeoCodeResult.error == SearchResult.ERRORNO.NO_ERROR) {
            ReverseGeoCodeResult.AddressComponent component = reverseGeoCodeResult.getAddressDetail();
            activity.province = component.city;
            activity.area = component.district;
            // replace removes every 市 in the name, not only a trailing one; the same holds for 区
            // below.
            if (activity.province.contains("市")) {
                activity.province = activity.province.replace("市", "");
            }
            if (activity.area.contains("区")) {
                activity.area = activity.area.replace("区", "");
            }

            LogUtils.log("findcircle"+activity.province+"==="+activity.area);

            // Both outcomes post a task that starts the list's pull-to-refresh, so a refresh
            // begins even without a known city.
            MyApplication.getInstance().getHandler().post(new GeocodeSuccessTask(this));
        } else {
            MyApplication.getInstance().getHandler().post(new GeocodeFailureTask(this));
        }
    }

}
