/*
 * Receives location callbacks from the AMap location listener and only writes a debug log line for
 * each one. An AMap fix, a platform Location fix, a status change and a provider being enabled or
 * disabled are each logged under a tag naming the callback, and nothing else happens.
 */
package com.calsalio.usercenter.adapter;

import android.location.Location;
import android.os.Bundle;
import android.util.Log;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;

public class AMapLocationAdapter implements AMapLocationListener{
    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        Log.d("onLocationChanged","AMapLocation");
    }

    @Override
    public void onLocationChanged(Location location) {
        Log.d("onLocationChanged","Location");
    }

    @Override
    public void onStatusChanged(String s, int i, Bundle bundle) {
        Log.d("onStatusChanged","Location");
    }

    @Override
    public void onProviderEnabled(String s) {
        Log.d("onProviderEnabled","Location");
    }

    @Override
    public void onProviderDisabled(String s) {
        Log.d("onProviderDisabled","Location");
    }
}
