// Stand-in for the Google Maps v1 add-on (com.google.android.maps.OverlayItem; the add-on maps.jar), which no registry serves.
package com.google.android.maps;

import android.graphics.drawable.Drawable;

/** A marked point with a title and a snippet. */
public class OverlayItem {
    protected final GeoPoint mPoint;
    protected final String mTitle;
    protected final String mSnippet;
    protected Drawable mMarker;

    public OverlayItem(GeoPoint point, String title, String snippet) {
        this.mPoint = point;
        this.mTitle = title;
        this.mSnippet = snippet;
    }

    public GeoPoint getPoint() {
        return mPoint;
    }

    public String getTitle() {
        return mTitle;
    }

    public String getSnippet() {
        return mSnippet;
    }

    public void setMarker(Drawable marker) {
        this.mMarker = marker;
    }

    public Drawable getMarker(int state) {
        return mMarker;
    }
}
