// Stand-in for the Google Maps v1 add-on (com.google.android.maps.MapController; the add-on maps.jar), which no registry serves.
package com.google.android.maps;

/** Moves and zooms a MapView. */
public class MapController {
    private final MapView mapView;

    MapController(MapView mapView) {
        this.mapView = mapView;
    }

    public void setCenter(GeoPoint point) {
        mapView.setCenter(point);
    }

    /** Moves at once; this stand-in does not animate. */
    public void animateTo(GeoPoint point) {
        mapView.setCenter(point);
    }

    public int setZoom(int zoomLevel) {
        return mapView.setZoom(zoomLevel);
    }

    public boolean zoomIn() {
        return mapView.setZoom(mapView.getZoomLevel() + 1) != -1;
    }

    public boolean zoomOut() {
        return mapView.setZoom(mapView.getZoomLevel() - 1) != -1;
    }
}
