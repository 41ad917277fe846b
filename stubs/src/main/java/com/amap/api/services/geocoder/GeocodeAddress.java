// Stand-in for the AMap search SDK 2.x (com.amap.api.services.geocoder.GeocodeAddress), which no registry serves.
package com.amap.api.services.geocoder;

import com.amap.api.services.core.LatLonPoint;

/** One geocoding answer. */
public class GeocodeAddress {
    private final String formatAddress;
    private final String city;
    private final LatLonPoint latLonPoint;

    public GeocodeAddress(String formatAddress, String city, LatLonPoint latLonPoint) {
        this.formatAddress = formatAddress;
        this.city = city;
        this.latLonPoint = latLonPoint;
    }

    public String getFormatAddress() {
        return formatAddress;
    }

    public String getCity() {
        return city;
    }

    public LatLonPoint getLatLonPoint() {
        return latLonPoint;
    }
}
