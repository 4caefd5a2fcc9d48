// Stand-in for the Baidu map SDK's MKOLSearchRecord: one city (or a province with its cities) of
// the offline map catalogue, with the size of its map data in bytes.
package com.baidu.mapapi.map.offline;

import java.util.ArrayList;

public class MKOLSearchRecord {

    public int cityID;
    public String cityName;
    public long size;
    public ArrayList<MKOLSearchRecord> childCities;
}
