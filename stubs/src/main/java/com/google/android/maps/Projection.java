// Stand-in for the Google Maps v1 add-on (com.google.android.maps.Projection; the add-on maps.jar), which no registry serves.
package com.google.android.maps;

import android.graphics.Point;

/** Converts between map points and the map view's pixels. */
public interface Projection {
    Point toPixels(GeoPoint in, Point out);

    GeoPoint fromPixels(int x, int y);

    float metersToEquatorPixels(float meters);
}
