/*
 * Fills WaterMarkFragment's location text from a reverse geocode result. locationDetail gets the
 * city followed by the district, and locationName gets the city cut off before its first 市
 * character. A null or failed result changes nothing.
 */
package com.obrinor.gps.view.fragment;

import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;

class ReverseGeocodeListener implements OnGetGeoCoderResultListener {
	private final WaterMarkFragment fragment;

	ReverseGeocodeListener(WaterMarkFragment waterMarkFragment) {
		fragment = waterMarkFragment;
	}

	@Override
	public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
		if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
			return;
		}

		ReverseGeoCodeResult.AddressComponent detail = result.getAddressDetail();
		if (detail != null) {
			String city = detail.city;

			fragment.locationDetail = city + detail.district;

			if (city != null && city.length() > 0) {
				// Everything from the first 市 onward is dropped. A city without that character is
				// kept whole, and a null or empty city passes through unchanged.
				int position = city.indexOf("市");
				if (position != -1) {
					city = city.substring(0, position);
				}
			}

			fragment.locationName = city;
		}
	}

	@Override
	public void onGetGeoCodeResult(GeoCodeResult result) {

	}
}
