// Stand-in for the AMap search SDK 2.x (com.amap.api.services.poisearch.PoiItemDetail), which no registry serves.
package com.amap.api.services.poisearch;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;

/** The detail of one POI (this stand-in issues no detail requests). */
public class PoiItemDetail extends PoiItem {
    public PoiItemDetail(String poiId, LatLonPoint latLonPoint, String title, String snippet) {
        super(poiId, latLonPoint, title, snippet);
    }
}
