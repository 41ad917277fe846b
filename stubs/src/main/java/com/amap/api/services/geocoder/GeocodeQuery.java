// Stand-in for the AMap search SDK 2.x (com.amap.api.services.geocoder.GeocodeQuery), which no registry serves.
package com.amap.api.services.geocoder;

/** An address to geocode, optionally within a city (name or code). */
public class GeocodeQuery {
    private String locationName;
    private String city;

    public GeocodeQuery(String locationName, String city) {
        this.locationName = locationName;
        this.city = city;
    }

    public String getLocationName() {
        return locationName;
    }

    public String getCity() {
        return city;
    }
}
