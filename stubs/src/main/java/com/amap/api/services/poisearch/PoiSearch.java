// Stand-in for the AMap search SDK 2.x (com.amap.api.services.poisearch.PoiSearch), which no registry serves.
package com.amap.api.services.poisearch;

import android.content.Context;
import android.location.Address;

import com.amap.api.services.core.PoiItem;
import com.amap.api.services.core.SearchWorker;

import java.util.ArrayList;
import java.util.List;

/** Searches POIs by keyword within a city and pages the answer; results arrive on the main thread. */
public class PoiSearch {
    public static class Query {
        private final String query;
        private final String category;
        private final String city;
        private int pageSize = 20;
        private int pageNum = 1;

        public Query(String query, String category, String city) {
            this.query = query;
            this.category = category;
            this.city = city;
        }

        public String getQueryString() {
            return query;
        }

        public String getCategory() {
            return category;
        }

        public String getCity() {
            return city;
        }

        public void setPageSize(int pageSize) {
            this.pageSize = pageSize;
        }

        public int getPageSize() {
            return pageSize;
        }

        public void setPageNum(int pageNum) {
            this.pageNum = pageNum;
        }

        public int getPageNum() {
            return pageNum;
        }
    }

    public interface OnPoiSearchListener {
        void onPoiSearched(PoiResult result, int rCode);

        void onPoiItemDetailSearched(PoiItemDetail detail, int rCode);
    }

    private final Context context;
    private final Query query;
    private OnPoiSearchListener listener;

    public PoiSearch(Context context, Query query) {
        this.context = context;
        this.query = query;
    }

    public void setOnPoiSearchListener(OnPoiSearchListener listener) {
        this.listener = listener;
    }

    public void searchPOIAsyn() {
        // Pages count from 1 (the callers ask for page 1 as the first page).
        final int size = Math.max(1, query.getPageSize());
        // Paging is emulated here: pageSize 20 and pageNum 3 give first 40, so the Geocoder is
        // asked for 60 answers and indexes 40 to 59 are kept; fewer answers give an empty page.
        final int first = (Math.max(1, query.getPageNum()) - 1) * size;
        // The category is never sent: AMap filters by it, but here only the keyword and city reach
        // the Geocoder.
        SearchWorker.search(context, query.getQueryString(), query.getCity(), first + size, new SearchWorker.Callback() {
            @Override
            public void onResult(List<Address> found, int code) {
                ArrayList<PoiItem> pois = new ArrayList<PoiItem>();
                for (int i = first; i < found.size() && pois.size() < size; i++) {
                    Address a = found.get(i);
                    String title = a.getFeatureName() != null ? a.getFeatureName() : query.getQueryString();
                    pois.add(new PoiItem(String.valueOf(i), SearchWorker.point(a), title, SearchWorker.formatAddress(a)));
                }
                if (listener != null) {
                    listener.onPoiSearched(new PoiResult(query, pois), code);
                }
            }
        });
    }
}
