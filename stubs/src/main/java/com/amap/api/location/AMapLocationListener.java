// Stand-in for the AMap location SDK 1.x (com.amap.api.location.AMapLocationListener), which no registry serves.
package com.amap.api.location;

import android.location.LocationListener;

/** Receives AMap fixes; the plain LocationListener callbacks are forwarded too. */
public interface AMapLocationListener extends LocationListener {
    void onLocationChanged(AMapLocation location);
}
