/*
 * Receives reverse-geocoding results for a news-mode fragment. After a lookup with no error, it
 * takes the city name, drops a trailing 市 character and stores the city as the fragment's news
 * source. It then posts message 2 to the fragment's handler, if one is set, and gives the city to
 * each page view that reports having a location. Forward-geocode results are ignored.
 */
package com.obrinor.gps.view.fragment;

import android.os.Message;

import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.obrinor.gps.view.custome.NewsModeBase;

class ReverseGeoCodeListener implements OnGetGeoCoderResultListener{


    final NewsModeFragment fragment;

    ReverseGeoCodeListener(NewsModeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onGetGeoCodeResult(GeoCodeResult geoCodeResult) {

    }

    //获取反地理编码
    @Override
    public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
        if (result != null && result.error == SearchResult.ERRORNO.NO_ERROR) {
            String city = result.getAddressDetail().city;
            int num = city.length();
            // Example: a city of 深圳市 becomes 深圳, since num - 1 cuts the last character; a name
            // without that suffix is kept as it is.
            if(city.endsWith("市")){
                city = city.substring(0,num-1);
            }
            fragment.newsSource = city;
            Message msg = Message.obtain();
            msg.what = 2;
            if (fragment.handler != null) {
                fragment.handler.sendMessage(msg);
            }
            for (NewsModeBase view : fragment.pageViews) {
                if (view.hasLocation()) {
                    view.setLocation(fragment.newsSource);
                }
            }
        }
    }
}
