// Stand-in for the AMap search SDK 2.x (com.amap.api.services.help.Inputtips), which no registry serves.
package com.amap.api.services.help;

import android.content.Context;
import android.location.Address;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.SearchWorker;

import java.util.ArrayList;
import java.util.List;

/** Suggests place names for a typed keyword; the answer arrives on the main thread. */
public class Inputtips {
    public interface InputtipsListener {
        void onGetInputtips(List<Tip> tips, int rCode);
    }

    private final Context context;
    private final InputtipsListener listener;

    public Inputtips(Context context, InputtipsListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public void requestInputtips(String keyword, String city) throws AMapException {
        if (keyword == null || keyword.trim().length() == 0) {
            throw new AMapException(AMapException.ERROR_INVALID_PARAMETER);
        }
        SearchWorker.search(context, keyword.trim(), city, 10, new SearchWorker.Callback() {
            @Override
            public void onResult(List<Address> found, int code) {
                ArrayList<Tip> tips = new ArrayList<Tip>();
                for (Address a : found) {
                    // Name and district come from the Geocoder's address fields, not from AMap's
                    // suggestion service; when neither district field is set, the district is
                    // empty.
                    String name = a.getFeatureName() != null ? a.getFeatureName() : SearchWorker.formatAddress(a);
                    String district = a.getSubLocality() != null ? a.getSubLocality() : a.getLocality();
                    tips.add(new Tip(name, district == null ? "" : district));
                }
                if (listener != null) {
                    listener.onGetInputtips(tips, code);
                }
            }
        });
    }
}
