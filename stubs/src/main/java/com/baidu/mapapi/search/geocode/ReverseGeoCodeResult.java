// Stand-in for the Baidu map SDK's ReverseGeoCodeResult: the place found for a coordinate.
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;

public class ReverseGeoCodeResult extends SearchResult {

    public static class AddressComponent {
        public String province;
        public String city;
        public String district;
        public String street;
        public String streetNumber;
    }

    private AddressComponent addressDetail;
    private String address;
    private LatLng location;

    ReverseGeoCodeResult(AddressComponent detail, LatLng location) {
        this.addressDetail = detail;
        this.location = location;
        if (detail != null) {
            // The address is built here from the province (dropped when it equals the city), the
            // city and the district only, while the Baidu SDK returns the search answer's
            // formatted address, which goes down to the street.
            StringBuilder sb = new StringBuilder();
            if (!detail.province.equals(detail.city)) {
                sb.append(detail.province);
            }
            sb.append(detail.city).append(detail.district);
            address = sb.toString();
        }
    }

    public AddressComponent getAddressDetail() {
        return addressDetail;
    }

    public String getAddress() {
        return address;
    }

    public LatLng getLocation() {
        return location;
    }
}
