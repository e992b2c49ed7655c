// Stand-in for AMap's LocationManagerProxy (com.amap.api.location): asks Android's LocationManager
// for positions and hands them on with the address found by Android's Geocoder.
package com.amap.api.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class LocationManagerProxy {
    private final Context mContext;
    private final LocationManager mLocationManager;
    private final Map<AMapLocationListener, LocationListener> mListeners = new HashMap<>();
    private boolean mGpsEnable;

    private LocationManagerProxy(Context context) {
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        mLocationManager = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
    }

    /**
     * A new proxy on each call in this stub, so removeUpdates works only on the instance that
     * requested; AMap's getInstance returns one shared proxy.
     */
    public static LocationManagerProxy getInstance(Context context) {
        return new LocationManagerProxy(context);
    }

    public void setGpsEnable(boolean enable) {
        mGpsEnable = enable;
    }

    /**
     * Positions from the network provider (the GPS one as well when enabled) every minTime ms or
     * minDistance m; provider "lbs" means the network provider.
     */
    public void requestLocationData(String provider, long minTime, float minDistance, final AMapLocationListener listener) {
        LocationListener wrapper = new LocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                listener.onLocationChanged(withAddress(location));
            }

            @Override
            public void onStatusChanged(String p, int status, Bundle extras) {
                listener.onStatusChanged(p, status, extras);
            }

            @Override
            public void onProviderEnabled(String p) {
                listener.onProviderEnabled(p);
            }

            @Override
            public void onProviderDisabled(String p) {
                listener.onProviderDisabled(p);
            }
        };
        mListeners.put(listener, wrapper);
        String androidProvider = "lbs".equals(provider) ? LocationManager.NETWORK_PROVIDER : provider;
        try {
            mLocationManager.requestLocationUpdates(androidProvider, minTime, minDistance, wrapper, Looper.getMainLooper());
            if (mGpsEnable && !LocationManager.GPS_PROVIDER.equals(androidProvider)) {
                mLocationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, minTime, minDistance, wrapper, Looper.getMainLooper());
            }
        } catch (SecurityException | IllegalArgumentException e) {
            listener.onProviderDisabled(androidProvider);
        }
    }

    private AMapLocation withAddress(Location location) {
        AMapLocation result = new AMapLocation(location);
        // Without a Geocoder backend the location keeps a null province, city and district here,
        // while AMap fills them from its own location service.
        if (Geocoder.isPresent()) {
            try {
                List<Address> list = new Geocoder(mContext, Locale.getDefault())
                        .getFromLocation(location.getLatitude(), location.getLongitude(), 1);
                if (list != null && !list.isEmpty()) {
                    Address a = list.get(0);
                    result.setProvince(a.getAdminArea());
                    result.setCity(a.getLocality() != null ? a.getLocality() : a.getSubAdminArea());
                    result.setDistrict(a.getSubLocality());
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    public void removeUpdates(AMapLocationListener listener) {
        LocationListener wrapper = mListeners.remove(listener);
        if (wrapper != null) {
            mLocationManager.removeUpdates(wrapper);
        }
    }

    public void destory() {
        for (LocationListener l : mListeners.values()) {
            mLocationManager.removeUpdates(l);
        }
        mListeners.clear();
    }
}
