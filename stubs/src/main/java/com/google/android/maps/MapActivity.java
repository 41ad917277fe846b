// Stand-in for the Google Maps v1 add-on (com.google.android.maps.MapActivity; the add-on maps.jar), which no registry serves.
package com.google.android.maps;

import android.app.Activity;

/** The activity a MapView lives in. */
public abstract class MapActivity extends Activity {
    public MapActivity() {
        super();
    }

    protected abstract boolean isRouteDisplayed();

    protected boolean isLocationDisplayed() {
        return false;
    }
}
