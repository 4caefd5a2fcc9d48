// Stand-in for the Baidu map SDK's MKOfflineMap: the offline map manager. It holds a small
// catalogue of cities with their data sizes and the local download state of each city (kept for
// the process, like files on disk); start() downloads a city in steps on the main thread,
// reporting progress to the listener, and pause() and remove() stop or delete it.
package com.baidu.mapapi.map.offline;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

public class MKOfflineMap {

    public static final int TYPE_DOWNLOAD_UPDATE = 0;

    private static final int STEPS = 10;
    private static final long STEP_DELAY_MS = 200;

    /**
     * The catalogue is a fixed list of a few municipalities and provinces built in the static
     * block, not the SDK's full nationwide city list; a province's size is the sum of its cities'
     * sizes.
     */
    private static final ArrayList<MKOLSearchRecord> CATALOGUE = new ArrayList<MKOLSearchRecord>();
    private static final Map<Integer, MKOLSearchRecord> RECORDS = new LinkedHashMap<Integer, MKOLSearchRecord>();
    private static final Map<Integer, MKOLUpdateElement> LOCAL = new LinkedHashMap<Integer, MKOLUpdateElement>();

    static {
        addCity(null, 131, "北京市", 49_283_072L);
        addCity(null, 289, "上海市", 41_943_040L);
        addCity(null, 332, "天津市", 27_262_976L);
        MKOLSearchRecord guangdong = addCity(null, 7, "广东省", 0);
        addCity(guangdong, 257, "广州市", 36_700_160L);
        addCity(guangdong, 340, "深圳市", 31_457_280L);
        addCity(guangdong, 138, "佛山市", 18_874_368L);
        MKOLSearchRecord zhejiang = addCity(null, 15, "浙江省", 0);
        addCity(zhejiang, 179, "杭州市", 29_360_128L);
        addCity(zhejiang, 180, "宁波市", 17_825_792L);
        MKOLSearchRecord sichuan = addCity(null, 32, "四川省", 0);
        addCity(sichuan, 75, "成都市", 33_554_432L);
        MKOLSearchRecord hubei = addCity(null, 16, "湖北省", 0);
        addCity(hubei, 218, "武汉市", 30_408_704L);
    }

    private static MKOLSearchRecord addCity(MKOLSearchRecord parent, int id, String name, long size) {
        MKOLSearchRecord r = new MKOLSearchRecord();
        r.cityID = id;
        r.cityName = name;
        r.size = size;
        if (parent == null) {
            CATALOGUE.add(r);
        } else {
            if (parent.childCities == null) {
                parent.childCities = new ArrayList<MKOLSearchRecord>();
            }
            parent.childCities.add(r);
            parent.size += size;
        }
        RECORDS.put(id, r);
        return r;
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Map<Integer, Runnable> running = new LinkedHashMap<Integer, Runnable>();
    private MKOfflineMapListener listener;

    public boolean init(MKOfflineMapListener listener) {
        this.listener = listener;
        return true;
    }

    public ArrayList<MKOLSearchRecord> getOfflineCityList() {
        ArrayList<MKOLSearchRecord> list = new ArrayList<MKOLSearchRecord>();
        for (MKOLSearchRecord r : CATALOGUE) {
            list.add(copy(r));
        }
        return list;
    }

    private static MKOLSearchRecord copy(MKOLSearchRecord r) {
        MKOLSearchRecord c = new MKOLSearchRecord();
        c.cityID = r.cityID;
        c.cityName = r.cityName;
        c.size = r.size;
        if (r.childCities != null) {
            c.childCities = new ArrayList<MKOLSearchRecord>();
            for (MKOLSearchRecord child : r.childCities) {
                c.childCities.add(copy(child));
            }
        }
        return c;
    }

    /** Every city with local data (downloaded, downloading or paused), or null when there is none. */
    public ArrayList<MKOLUpdateElement> getAllUpdateInfo() {
        synchronized (LOCAL) {
            if (LOCAL.isEmpty()) {
                return null;
            }
            ArrayList<MKOLUpdateElement> list = new ArrayList<MKOLUpdateElement>();
            for (MKOLUpdateElement e : LOCAL.values()) {
                list.add(e.copy());
            }
            return list;
        }
    }

    public MKOLUpdateElement getUpdateInfo(int cityID) {
        synchronized (LOCAL) {
            MKOLUpdateElement e = LOCAL.get(cityID);
            return e == null ? null : e.copy();
        }
    }

    /** Starts or resumes downloading a city; false for an unknown or already downloaded city. */
    public boolean start(final int cityID) {
        MKOLSearchRecord record = RECORDS.get(cityID);
        if (record == null || running.containsKey(cityID)) {
            return false;
        }
        synchronized (LOCAL) {
            MKOLUpdateElement e = LOCAL.get(cityID);
            if (e == null) {
                e = new MKOLUpdateElement();
                e.cityID = cityID;
                e.cityName = record.cityName;
                e.serversize = record.size;
                LOCAL.put(cityID, e);
            } else if (e.status == MKOLUpdateElement.FINISHED) {
                return false;
            }
            e.status = MKOLUpdateElement.DOWNLOADING;
        }
        Runnable step = new Runnable() {
            @Override
            public void run() {
                boolean done;
                synchronized (LOCAL) {
                    MKOLUpdateElement e = LOCAL.get(cityID);
                    if (e == null || e.status != MKOLUpdateElement.DOWNLOADING) {
                        running.remove(cityID);
                        return;
                    }
                    // Each step adds a tenth of the city's size, rounded up, without any network
                    // transfer or file written, so a city finishes after at most ten 200 ms steps;
                    // the real SDK downloads actual map data.
                    e.size = Math.min(e.serversize, e.size + Math.max(1, (e.serversize + STEPS - 1) / STEPS));
                    e.ratio = e.serversize == 0 ? 100 : (int) (e.size * 100 / e.serversize);
                    done = e.size >= e.serversize;
                    if (done) {
                        e.ratio = 100;
                        e.status = MKOLUpdateElement.FINISHED;
                        // Nothing in this stub ever sets update to true, so no city is reported as
                        // having newer data on the server, unlike the real SDK.
                        e.update = false;
                    }
                }
                if (done) {
                    running.remove(cityID);
                } else {
                    handler.postDelayed(this, STEP_DELAY_MS);
                }
                if (listener != null) {
                    listener.onGetOfflineMapState(TYPE_DOWNLOAD_UPDATE, cityID);
                }
            }
        };
        running.put(cityID, step);
        handler.postDelayed(step, STEP_DELAY_MS);
        return true;
    }

    public boolean pause(int cityID) {
        stopRunning(cityID);
        synchronized (LOCAL) {
            MKOLUpdateElement e = LOCAL.get(cityID);
            if (e == null || e.status != MKOLUpdateElement.DOWNLOADING) {
                return false;
            }
            e.status = MKOLUpdateElement.SUSPENDED;
            return true;
        }
    }

    /** Deletes a city's local data, stopping its download. */
    public boolean remove(int cityID) {
        stopRunning(cityID);
        synchronized (LOCAL) {
            return LOCAL.remove(cityID) != null;
        }
    }

    private void stopRunning(int cityID) {
        Runnable step = running.remove(cityID);
        if (step != null) {
            handler.removeCallbacks(step);
        }
    }

    /** Releases this manager; its unfinished downloads are paused. */
    public void destroy() {
        for (Integer cityID : new ArrayList<Integer>(running.keySet())) {
            pause(cityID);
        }
        listener = null;
    }
}
