// Stand-in for the AMap search SDK 2.x (com.amap.api.services.geocoder.GeocodeSearch), which no registry serves.
package com.amap.api.services.geocoder;

import android.content.Context;
import android.location.Address;

import com.amap.api.services.core.SearchWorker;

import java.util.ArrayList;
import java.util.List;

/** Geocodes an address asynchronously and reports to the listener on the main thread. */
public class GeocodeSearch {
    public interface OnGeocodeSearchListener {
        void onGeocodeSearched(GeocodeResult result, int rCode);

        void onRegeocodeSearched(RegeocodeResult result, int rCode);
    }

    private final Context context;
    private OnGeocodeSearchListener listener;

    public GeocodeSearch(Context context) {
        this.context = context;
    }

    public void setOnGeocodeSearchListener(OnGeocodeSearchListener listener) {
        this.listener = listener;
    }

    public void getFromLocationNameAsyn(final GeocodeQuery query) {
        // The stub always asks the platform Geocoder for at most 10 answers, and each answer's
        // city is that address's locality.
        SearchWorker.search(context, query.getLocationName(), query.getCity(), 10, new SearchWorker.Callback() {
            @Override
            public void onResult(List<Address> found, int code) {
                List<GeocodeAddress> list = new ArrayList<GeocodeAddress>();
                for (Address a : found) {
                    list.add(new GeocodeAddress(SearchWorker.formatAddress(a), a.getLocality(), SearchWorker.point(a)));
                }
                if (listener != null) {
                    listener.onGeocodeSearched(new GeocodeResult(query, list), code);
                }
            }
        });
    }
}
