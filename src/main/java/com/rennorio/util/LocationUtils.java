/*
 * Reports location updates from the best enabled provider to one listener. getInstance returns the
 * shared instance and overwrites its minimum distance and time on every call. getLoacattion fails
 * with code 1 if fine location is not granted and code 2 if no provider is enabled; otherwise it
 * registers this object for updates. destroyLocationUtils unregisters it and drops the instance,
 * so the next getInstance builds a new one.
 */
package com.rennorio.util;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;

import androidx.core.content.ContextCompat;

import com.blankj.utilcode.util.Utils;

public class LocationUtils implements LocationListener {

    private static LocationUtils instance;

    private int minDistance;
    private long minTime;
    private LocationManager manager;
    private OnLocationChangedListener listener;

    public static LocationUtils getInstance(int minDistance, long minTime) {
        if (instance == null) instance = new LocationUtils();
        instance.minDistance = minDistance;
        instance.minTime = minTime;
        return instance;
    }

    @SuppressLint("MissingPermission")
    public void getLoacattion(OnLocationChangedListener listener) {
        this.listener = listener;
        Context context = Utils.getApp();
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            listener.onFail(1, "没有定位权限");
            return;
        }
        manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // Passing true limits the choice to enabled providers, so null means none is switched on.
        String provider = manager.getBestProvider(new Criteria(), true);
        if (provider == null) {
            listener.onFail(2, "定位服务未开启");
            return;
        }
        // Updates keep arriving until destroyLocationUtils; each goes to the listener given last,
        // as a later call replaces the field.
        manager.requestLocationUpdates(provider, minTime, minDistance, this);
    }

    @Override
    public void onLocationChanged(Location location) {
        // The city argument is always an empty string; no address lookup is done.
        listener.onSuccess(location.getLatitude(), location.getLongitude(), "");
    }

    public void destroyLocationUtils() {
        if (manager != null) {
            manager.removeUpdates(this);
        }
        instance = null;
    }

    public interface OnLocationChangedListener {
        void onSuccess(double latitude, double longitude, String city);

        void onFail(int errCode, String errInfo);
    }
}
