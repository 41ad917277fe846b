// Stand-in for the AMap search SDK 2.x (com.amap.api.services.geocoder.RegeocodeResult), which no registry serves.
package com.amap.api.services.geocoder;

/** The answer of a reverse geocoding request (this stand-in issues none). */
public class RegeocodeResult {
}
