// Stand-in for the AMap location SDK 1.x (com.amap.api.location.AMapLocation), which no registry serves.
package com.amap.api.location;

import android.location.Location;
import android.os.Bundle;

import com.amap.api.location.core.AMapLocException;

/**
 * A location fix with the city fields of the AMap result. The city and city code come from the
 * extras of the underlying fix ("city", "citycode"), since this stand-in does no reverse geocoding.
 */
public class AMapLocation extends Location {
    private String city;
    private String cityCode;
    private AMapLocException exception = new AMapLocException();

    public AMapLocation(String provider) {
        super(provider);
    }

    public AMapLocation(String provider, Location fix) {
        super(fix);
        setProvider(provider);
        Bundle extras = fix.getExtras();
        if (extras != null) {
            city = extras.getString("city");
            cityCode = extras.getString("citycode");
        }
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getCityCode() {
        return cityCode;
    }

    public void setCityCode(String cityCode) {
        this.cityCode = cityCode;
    }

    public AMapLocException getAMapException() {
        return exception;
    }

    public void setAMapException(AMapLocException exception) {
        this.exception = exception;
    }

    @Override
    public String toString() {
        return "AMapLocation[" + getProvider() + " " + getLatitude() + "," + getLongitude() + " acc="
                + getAccuracy() + " city=" + city + " code=" + exception.getErrorCode() + "]";
    }
}
