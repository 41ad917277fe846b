// Stand-in for the AMap search SDK 2.x (the search transport of com.amap.api.services), which no registry serves.
package com.amap.api.services.core;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Runs a name search through the platform Geocoder (the device's own search service; no AMap
 * server is called): its asynchronous lookup where the platform has one, else on a worker
 * thread. The answer is posted on the main thread.
 */
public final class SearchWorker {
    /** Result codes of the 2.x API: 0 is success. */
    public static final int CODE_OK = 0;
    public static final int CODE_IO = 27;
    public static final int CODE_NO_SERVICE = 33;

    public interface Callback {
        void onResult(List<Address> addresses, int code);
    }

    private SearchWorker() {
    }

    public static void search(final Context context, final String name, final String city, final int max,
            final Callback callback) {
        final Handler main = new Handler(Looper.getMainLooper());
        final String q = city == null || city.length() == 0 || name.contains(city) ? name : city + " " + name;
        if (!Geocoder.isPresent()) {
            deliver(main, callback, new ArrayList<Address>(), CODE_NO_SERVICE);
            return;
        }
        if (Build.VERSION.SDK_INT >= 33) {
            // The platform's own asynchronous lookup, started from the main thread.
            main.post(new Runnable() {
                @Override
                public void run() {
                    new Geocoder(context).getFromLocationName(q, max, new Geocoder.GeocodeListener() {
                        @Override
                        public void onGeocode(List<Address> addresses) {
                            deliver(main, callback, new ArrayList<Address>(addresses), CODE_OK);
                        }

                        @Override
                        public void onError(String errorMessage) {
                            deliver(main, callback, new ArrayList<Address>(), CODE_IO);
                        }
                    });
                }
            });
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                List<Address> found = new ArrayList<Address>();
                int code = CODE_OK;
                try {
                    List<Address> list = new Geocoder(context).getFromLocationName(q, max);
                    if (list != null) {
                        found.addAll(list);
                    }
                } catch (IOException e) {
                    code = CODE_IO;
                }
                deliver(main, callback, found, code);
            }
        }, "amap-search").start();
    }

    private static void deliver(Handler main, final Callback callback, final List<Address> result, final int code) {
        main.post(new Runnable() {
            @Override
            public void run() {
                callback.onResult(result, code);
            }
        });
    }

    /** The address lines of a result joined into one line. */
    public static String formatAddress(Address a) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i <= a.getMaxAddressLineIndex(); i++) {
            if (sb.length() > 0) {
                sb.append(' ');
            }
            sb.append(a.getAddressLine(i));
        }
        if (sb.length() == 0 && a.getFeatureName() != null) {
            sb.append(a.getFeatureName());
        }
        return sb.toString();
    }

    public static LatLonPoint point(Address a) {
        return a.hasLatitude() && a.hasLongitude() ? new LatLonPoint(a.getLatitude(), a.getLongitude()) : null;
    }
}
