// Stand-in for the Baidu location SDK's LocationClient: the device's own positioning (Android's
// LocationManager, under Robolectric its shadow) is its input. On start() it answers with the
// newest last-known fix of the allowed providers and, when a scan span of 1 s or more is set,
// with each further fix the providers report; requestLocation() answers with the newest fix.
// Fixes come in WGS-84 and are converted to the option's coordinate type. Listeners are called
// on the main thread; with no fix at all the answer is a TypeNone location.
package com.baidu.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.CoordinateConverter;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
    private LocationClientOption option = new LocationClientOption();
    private boolean started;
    private Location lastFix;

    private final LocationListener providerListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            if (isNewer(location)) {
                lastFix = location;
                deliver(location);
            }
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }
    };

    public LocationClient(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public void registerLocationListener(BDLocationListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void unRegisterLocationListener(BDLocationListener listener) {
        listeners.remove(listener);
    }

    public void setLocOption(LocationClientOption option) {
        if (option != null) {
            this.option = option;
        }
    }

    public LocationClientOption getLocOption() {
        return option;
    }

    public boolean isStarted() {
        return started;
    }

    public void start() {
        if (started) {
            return;
        }
        started = true;
        LocationManager lm = locationManager();
        if (lm != null && option.scanSpan >= 1000) {
            for (String provider : providers()) {
                try {
                    if (lm.getProvider(provider) != null) {
                        lm.requestLocationUpdates(provider, option.scanSpan, 0, providerListener, Looper.getMainLooper());
                    }
                } catch (RuntimeException e) {
                    // provider missing or permission refused: this provider gives no updates
                }
            }
        }
        requestLocation();
    }

    public void stop() {
        if (!started) {
            return;
        }
        started = false;
        LocationManager lm = locationManager();
        if (lm != null) {
            try {
                lm.removeUpdates(providerListener);
            } catch (RuntimeException e) {
                // nothing was registered
            }
        }
    }

    /** Asks for one answer now: the newest fix known, or a TypeNone location. */
    public int requestLocation() {
        if (!started) {
            return 1;
        }
        Location newest = lastFix;
        LocationManager lm = locationManager();
        if (lm != null) {
            for (String provider : providers()) {
                try {
                    Location l = lm.getLastKnownLocation(provider);
                    if (l != null && (newest == null || l.getTime() > newest.getTime())) {
                        newest = l;
                    }
                } catch (RuntimeException e) {
                    // provider missing or permission refused
                }
            }
        }
        lastFix = newest;
        deliver(newest);
        return 0;
    }

    public BDLocation getLastKnownLocation() {
        return lastFix == null ? null : toBDLocation(lastFix);
    }

    private boolean isNewer(Location location) {
        return location != null && (lastFix == null || location.getTime() >= lastFix.getTime());
    }

    private String[] providers() {
        switch (option.mode) {
            case Device_Sensors:
                return new String[]{LocationManager.GPS_PROVIDER};
            case Battery_Saving:
                return new String[]{LocationManager.NETWORK_PROVIDER};
            default:
                return option.openGps
                        ? new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}
                        : new String[]{LocationManager.NETWORK_PROVIDER};
        }
    }

    private LocationManager locationManager() {
        return (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    private void deliver(Location fix) {
        final BDLocation answer = fix == null ? new BDLocation() : toBDLocation(fix);
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!started) {
                    return;
                }
                for (BDLocationListener l : new ArrayList<BDLocationListener>(listeners)) {
                    l.onReceiveLocation(answer);
                }
            }
        });
    }

    private BDLocation toBDLocation(Location fix) {
        LatLng wgs = new LatLng(fix.getLatitude(), fix.getLongitude());
        LatLng out;
        // Any coordinate type starting with bd09 is answered as bd09ll latitude and longitude
        // here, while the real SDK answers plain bd09 in Baidu Mercator coordinates.
        String type = option.coorType == null ? "gcj02" : option.coorType.toLowerCase();
        if (type.startsWith("bd09")) {
            out = new CoordinateConverter().from(CoordinateConverter.CoordType.GPS).coord(wgs).convert();
            type = "bd09ll";
        } else if (type.equals("wgs84")) {
            out = wgs;
        } else {
            out = CoordinateConverter.wgs84ToGcj02(wgs);
            type = "gcj02";
        }
        BDLocation b = new BDLocation();
        b.setLatitude(out.latitude);
        b.setLongitude(out.longitude);
        b.setAltitude(fix.getAltitude());
        b.setRadius(fix.getAccuracy());
        b.setSpeed(fix.getSpeed() * 3.6f);
        b.setDirection(fix.getBearing());
        b.setTimeMillis(fix.getTime());
        b.setLocType(LocationManager.GPS_PROVIDER.equals(fix.getProvider()) ? BDLocation.TypeGpsLocation : BDLocation.TypeNetWorkLocation);
        b.setCoorType(type);
        return b;
    }
}
