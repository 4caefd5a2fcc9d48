// Stand-in for the Baidu map SDK's MKOfflineMapListener: told of offline map events, e.g. type
// MKOfflineMap.TYPE_DOWNLOAD_UPDATE with the city id as state while a city downloads.
package com.baidu.mapapi.map.offline;

public interface MKOfflineMapListener {
    void onGetOfflineMapState(int type, int state);
}
