// Stand-in for the Google Maps v1 add-on (com.google.android.maps.GeoPoint; the add-on maps.jar), which no registry serves.
package com.google.android.maps;

/** A point in integer microdegrees. */
public class GeoPoint {
    private final int latitudeE6;
    private final int longitudeE6;

    public GeoPoint(int latitudeE6, int longitudeE6) {
        this.latitudeE6 = Math.max(-80000000, Math.min(80000000, latitudeE6));
        int lon = longitudeE6;
        while (lon > 180000000) {
            lon -= 360000000;
        }
        // Exactly -180 degrees stays here; the Maps add-on normalizes longitude to above -180, at
        // most +180.
        while (lon < -180000000) {
            lon += 360000000;
        }
        this.longitudeE6 = lon;
    }

    public int getLatitudeE6() {
        return latitudeE6;
    }

    public int getLongitudeE6() {
        return longitudeE6;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof GeoPoint && ((GeoPoint) o).latitudeE6 == latitudeE6
                && ((GeoPoint) o).longitudeE6 == longitudeE6;
    }

    @Override
    public int hashCode() {
        return latitudeE6 * 31 + longitudeE6;
    }

    @Override
    public String toString() {
        return latitudeE6 + "," + longitudeE6;
    }
}
