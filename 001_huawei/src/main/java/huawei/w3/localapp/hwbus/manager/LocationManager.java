/*
 * Lazily created singleton that requests location updates from AMap's LocationManagerProxy. It
 * uses the "lbs" provider, plus an interval and minimum distance read as strings from the default
 * SharedPreferences. While updates run, a preference listener calls reLocation when either setting
 * changes. The default listener stores the fix's coordinates, formatted city name and city code on
 * App, and then calls stopLocation, so updates end after the first non-null fix it receives. Every
 * start registers a new preference listener; stopLocation unregisters it.
 */
package huawei.w3.localapp.hwbus.manager;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.LocationManagerProxy;
import com.amap.api.maps2d.model.LatLng;
import com.huawei.mjet.utility.LogTools;

import huawei.w3.base.App;
import huawei.w3.localapp.hwbus.common.SimpleLocationListener;
import huawei.w3.localapp.hwbus.utils.Utils;

public class LocationManager {
	private static final String TAG = LocationManager.class.getSimpleName();
    public static final String MIN_DIS_PREF = "mindistance_pref";
    public static final String MIN_TIME_PREF = "mintime_pref";
	/**
	 * Created on the first getInstance call and reused afterwards.
	 */
	private static LocationManager mLocationManager;
	/**
	 * The last fix whose provider was "lbs"; it is the reference point for getDistanceFromNetwork.
	 * startLocation resets it to null.
	 */
	private AMapLocation mNetworkLocation;
	private SimpleLocationListener mListener;
	private PreferenceListener mPrefListener;

	private LocationManager() {
	}

	public static LocationManager getInstance() {
		if (mLocationManager == null) {
			mLocationManager = new LocationManager();
		}
		return mLocationManager;
	}

	public void startLocation() {
		startLocation(null);
	}

	/**
	 * A null listener is replaced by DefaultLocationListener. The chosen listener is kept in
	 * mListener so stopLocation can remove exactly that one.
	 */
	public void startLocation(SimpleLocationListener listener) {
		mNetworkLocation = null;
		mListener = listener == null ? new DefaultLocationListener() : listener;
		getLocationManager()
				.requestLocationData(getLocationProvider(),
						getLocationUpdateTime(), getLocationMinDistance(),
						mListener);
		getPreferences().registerOnSharedPreferenceChangeListener(
				mPrefListener = new PreferenceListener());
	}

	/**
	 * Removes the current listener's updates, destroys the proxy, and unregisters the preference
	 * listener if one is registered, clearing the field so a second call does not unregister
	 * again.
	 */
	public void stopLocation() {
		LocationManagerProxy lm = getLocationManager();
		if (mListener != null) {
			lm.removeUpdates(mListener);
		}
		lm.destroy();
		if (mPrefListener != null) {
			getPreferences().unregisterOnSharedPreferenceChangeListener(
					mPrefListener);
			mPrefListener = null;
		}
	}

	/**
	 * Stops and restarts with the default listener, so a custom listener passed to an earlier
	 * startLocation is replaced.
	 */
	public void reLocation(boolean refresh) {
		stopLocation();
		startLocation(null);
	}

	/**
	 * 定位使用的provider
	 */
	private String getLocationProvider() {
		return "lbs";
	}

	/**
	 * 根据定位manager上次保存的更新位置间隔，在获取定位管理器时使用
	 */
	private float getLocationMinDistance() {
		// The preference is stored as a string. A missing key reads as "0", giving 0 metres; a
		// non-numeric value is logged and also gives 0.
		float dis = 0;
		try {
			dis = Float.parseFloat(getPreferences().getString(MIN_DIS_PREF,
					"0"));
		} catch (NumberFormatException e) {
			LogTools.e(TAG, "Invalid preference for location min distance", e);
		}
		return dis;
	}

	/**
	 * 根据定位manager上次保存的更新时间，在获取定位管理器时使用
	 */
	private long getLocationUpdateTime() {
		long time = 0;
		try {
			// The stored value is in seconds and is turned into milliseconds; for example, "5"
			// becomes 5000. Missing or invalid values give 0.
			time = 1000 * Long.valueOf(getPreferences().getString(MIN_TIME_PREF,
					"0"));
		} catch (NumberFormatException e) {
			LogTools.e(TAG, "Invalid preference for location min time", e);
		}
		return time;
	}

	/**
	 * 坐标获取管理器，requestLocationUpdates
	 */
	private LocationManagerProxy getLocationManager() {
		return LocationManagerProxy.getInstance(App.getAppContext());
	}

	/**
	 * 获取默认配置的SharedPreferences
	 */
	private SharedPreferences getPreferences() {
		return PreferenceManager.getDefaultSharedPreferences(App
				.getAppContext());
	}

	/**
	 * 持续更新网络位置
	 * 
	 * @param location
	 * @return 与上次网络位置的距离
	 */
	private float getDistanceFromNetwork(AMapLocation location) {
		// Example: on the first call after a start, mNetworkLocation is null, so this returns 0
		// and, if the fix came from "lbs", stores it. The next call returns the distance in metres
		// to that stored fix.
		if (location == null) {
			return 0;
		}
		float distance = 0;
		// 此处只跟从当前供应商的位置信息作相关
		if (mNetworkLocation != null) {
			distance = location.distanceTo(mNetworkLocation);
		}
		if (getLocationProvider().equals(location.getProvider()))
			mNetworkLocation = location;
		return distance;
	}

	/**
	 * 定位监听器变更监听，在startLocation中注册
	 */
	private class PreferenceListener implements
			SharedPreferences.OnSharedPreferenceChangeListener {

		@Override
		public void onSharedPreferenceChanged(SharedPreferences sharedPreferences,
				String key) {
			Log.d(TAG, "restarting listeners due to preference change");
			// Keys other than the two location settings are ignored, though the debug line is
			// logged for every change.
			if (key.equals(MIN_TIME_PREF) || key.equals(MIN_DIS_PREF)) {
				reLocation(false);
			}
		}
	}

	/**
	 * 默认的定位监听器
	 */
	private class DefaultLocationListener extends SimpleLocationListener {

		@Override
		public void onLocationChanged(AMapLocation location) {
			LogTools.d(TAG, "location -> " + location);
			if (location != null) {
				LatLng latlng = new LatLng(location.getLatitude(),
						location.getLongitude());
				App.setLatLng(latlng);
				String city = Utils.formatCityName(location.getCity());
				App.setCityName(city);
				App.setCityCode(location.getCityCode());
				float distance = getDistanceFromNetwork(location);
				// A move larger than the fix's reported accuracy triggers reLocation; stopLocation
				// runs after it in either case.
				if (distance > location.getAccuracy()) {
					reLocation(false);
				}
				stopLocation();
			}
		}
	}
}
