// Stand-in for the Baidu map SDK's GeoCoder (the geocoding service is not reachable). Reverse
// geocoding answers from the stand-in's own table of named districts: the nearest one within
// MAX_DISTANCE_M of the coordinate, else RESULT_NOT_FOUND; the listener is called back on the
// main thread.
package com.baidu.mapapi.search.geocode;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.utils.DistanceUtil;

public class GeoCoder {

    private static final double MAX_DISTANCE_M = 50_000;

    // province, city, district, latitude, longitude
    private static final Object[][] PLACES = {
            {"北京市", "北京市", "东城区", 39.9288, 116.4163},
            {"北京市", "北京市", "西城区", 39.9123, 116.3660},
            {"北京市", "北京市", "朝阳区", 39.9215, 116.4435},
            {"北京市", "北京市", "海淀区", 39.9599, 116.2981},
            {"北京市", "北京市", "丰台区", 39.8584, 116.2868},
            {"上海市", "上海市", "黄浦区", 31.2317, 121.4846},
            {"上海市", "上海市", "浦东新区", 31.2215, 121.5447},
            {"上海市", "上海市", "徐汇区", 31.1885, 121.4365},
            {"天津市", "天津市", "和平区", 39.1172, 117.2150},
            {"广东省", "广州市", "天河区", 23.1246, 113.3612},
            {"广东省", "广州市", "越秀区", 23.1290, 113.2668},
            {"广东省", "深圳市", "福田区", 22.5410, 114.0550},
            {"广东省", "深圳市", "南山区", 22.5329, 113.9304},
            {"浙江省", "杭州市", "西湖区", 30.2594, 120.1300},
            {"浙江省", "杭州市", "上城区", 30.2425, 120.1694},
            {"四川省", "成都市", "锦江区", 30.6570, 104.0834},
            {"四川省", "成都市", "武侯区", 30.6420, 104.0431},
            {"湖北省", "武汉市", "江汉区", 30.6015, 114.2700},
            {"湖北省", "武汉市", "武昌区", 30.5538, 114.3161},
            {"陕西省", "西安市", "雁塔区", 34.2226, 108.9482},
            {"江苏省", "南京市", "玄武区", 32.0487, 118.7977},
    };

    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnGetGeoCoderResultListener listener;
    private boolean destroyed;

    private GeoCoder() {
    }

    public static GeoCoder newInstance() {
        return new GeoCoder();
    }

    public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
        this.listener = listener;
    }

    /** Starts a reverse geocode; false when it can't be asked (no coordinate, no listener or destroyed). */
    public boolean reverseGeoCode(ReverseGeoCodeOption option) {
        if (destroyed || listener == null || option == null || option.location == null) {
            return false;
        }
        final ReverseGeoCodeResult result = lookUp(option.location);
        handler.post(new Runnable() {
            @Override
            public void run() {
                OnGetGeoCoderResultListener l = listener;
                if (!destroyed && l != null) {
                    l.onGetReverseGeoCodeResult(result);
                }
            }
        });
        return true;
    }

    static ReverseGeoCodeResult lookUp(LatLng point) {
        Object[] best = null;
        double bestDistance = Double.MAX_VALUE;
        for (Object[] place : PLACES) {
            double d = DistanceUtil.getDistance(point, new LatLng((Double) place[3], (Double) place[4]));
            if (d < bestDistance) {
                bestDistance = d;
                best = place;
            }
        }
        if (best == null || bestDistance > MAX_DISTANCE_M) {
            ReverseGeoCodeResult none = new ReverseGeoCodeResult(null, point);
            none.error = SearchResult.ERRORNO.RESULT_NOT_FOUND;
            return none;
        }
        ReverseGeoCodeResult.AddressComponent detail = new ReverseGeoCodeResult.AddressComponent();
        detail.province = (String) best[0];
        detail.city = (String) best[1];
        detail.district = (String) best[2];
        // Street and street number are always left empty here, whereas the SDK's reverse geocode
        // fills them from the geocoding service where that service knows them.
        detail.street = "";
        detail.streetNumber = "";
        return new ReverseGeoCodeResult(detail, point);
    }

    public void destroy() {
        destroyed = true;
        listener = null;
    }
}
