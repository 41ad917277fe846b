// Stand-in for the AMap location SDK 1.x (com.amap.api.location.LocationManagerProxy), which no registry serves.
package com.amap.api.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import com.amap.api.location.core.AMapLocException;

import java.util.HashMap;
import java.util.Map;

/**
 * Requests fixes from the device's own LocationManager and hands them on as AMapLocation. The
 * AMap provider "lbs" maps to the network provider, any other name to the platform provider of
 * that name. When no such provider is there, the listener gets one result carrying an error code.
 */
public class LocationManagerProxy {
    public static final String NETWORK_PROVIDER = "lbs";
    public static final String GPS_PROVIDER = LocationManager.GPS_PROVIDER;

    private static LocationManagerProxy instance;

    private final Context context;
    private final Map<AMapLocationListener, LocationListener> listeners = new HashMap<AMapLocationListener, LocationListener>();

    private LocationManagerProxy(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static synchronized LocationManagerProxy getInstance(Context context) {
        if (instance == null) {
            instance = new LocationManagerProxy(context);
        }
        return instance;
    }

    private LocationManager system() {
        return (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    public void requestLocationData(final String provider, long minTime, float minDistance,
            final AMapLocationListener listener) {
        if (listener == null) {
            return;
        }
        removeUpdates(listener);
        // Unlike the AMap SDK, whose "lbs" provider locates the device through AMap's own network
        // positioning service, this stub passes the request to the platform network provider.
        // Fixes therefore depend on that provider being present on the device.
        String platformProvider = NETWORK_PROVIDER.equals(provider) ? LocationManager.NETWORK_PROVIDER : provider;
        LocationManager lm = system();
        if (lm == null || !lm.getAllProviders().contains(platformProvider)) {
            AMapLocation failed = new AMapLocation(provider);
            failed.setAMapException(new AMapLocException(AMapLocException.CODE_NO_PROVIDER,
                    "no location provider " + platformProvider));
            listener.onLocationChanged(failed);
            return;
        }
        LocationListener bridge = new LocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                listener.onLocationChanged(new AMapLocation(provider, location));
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
        try {
            lm.requestLocationUpdates(platformProvider, minTime, minDistance, bridge, Looper.getMainLooper());
        } catch (SecurityException e) {
            AMapLocation failed = new AMapLocation(provider);
            failed.setAMapException(new AMapLocException(AMapLocException.CODE_NO_PERMISSION, e.getMessage()));
            listener.onLocationChanged(failed);
            return;
        }
        listeners.put(listener, bridge);
    }

    public void removeUpdates(AMapLocationListener listener) {
        LocationListener bridge = listeners.remove(listener);
        LocationManager lm = system();
        if (bridge != null && lm != null) {
            lm.removeUpdates(bridge);
        }
    }

    public void destroy() {
        LocationManager lm = system();
        for (LocationListener bridge : listeners.values()) {
            if (lm != null) {
                lm.removeUpdates(bridge);
            }
        }
        listeners.clear();
        synchronized (LocationManagerProxy.class) {
            if (instance == this) {
                instance = null;
            }
        }
    }
}
