/*
 * Adapts the AMap location listener so that subclasses supply only the AMapLocation callback,
 * which stays abstract. The plain Android location callback and the provider enable, disable and
 * status callbacks just log under TAG and take no other action.
 */
package huawei.w3.localapp.hwbus.common;

import android.location.Location;
import android.os.Bundle;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.huawei.mjet.utility.LogTools;

public abstract class SimpleLocationListener implements AMapLocationListener {

    public static final String TAG = SimpleLocationListener.class.getSimpleName();

    @Override
    public abstract void onLocationChanged(AMapLocation location);

    @Override
    public void onLocationChanged(Location location) {
        // location.toString() is called directly, so the argument must not be null.
        LogTools.i(TAG, "onLocationChanged -> " + location.toString());
    }

    @Override
    public void onProviderDisabled(String provider) {
        LogTools.i(TAG, "onProviderDisabled -> " + provider);
    }

    @Override
    public void onProviderEnabled(String provider) {
        LogTools.i(TAG, "onProviderEnabled -> " + provider);
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
        LogTools.i(TAG, "onStatusChanged -> " + status);
    }
}
