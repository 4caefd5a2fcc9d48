// Stand-in for the Baidu map SDK's MKOLUpdateElement: the local state of one city's offline map:
// bytes downloaded (size) of the total (serversize), percent done, status and whether a newer
// version waits on the server.
package com.baidu.mapapi.map.offline;

public class MKOLUpdateElement {

    public static final int DOWNLOADING = 1;
    public static final int SUSPENDED = 3;
    public static final int FINISHED = 4;

    public int cityID;
    public String cityName;
    public long size;
    public long serversize;
    public int ratio;
    public int status;
    public boolean update;

    MKOLUpdateElement copy() {
        MKOLUpdateElement e = new MKOLUpdateElement();
        e.cityID = cityID;
        e.cityName = cityName;
        e.size = size;
        e.serversize = serversize;
        e.ratio = ratio;
        e.status = status;
        e.update = update;
        return e;
    }
}
