// Stand-in for the AMap search SDK's PoiSearch: no server. searchPOIAsyn() answers, on the main
// thread, from a small list of places given by the system property weilide.places
// ("name,lat,lng;name,lat,lng"; by default three places near the default location), all in the
// city of weilide.city. The keyword, the search bound, the city limit, distance sorting and
// paging (page numbers from 1) are applied to that list.
package com.amap.api.services.poisearch;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class PoiSearch {
    /** rCode of a successful search. */
    private static final int CODE_SUCCESS = 1000;
    private static final String DEFAULT_PLACES =
            "越秀公园,23.1395,113.2668;北京路步行街,23.1252,113.2696;中山纪念堂,23.1334,113.2644";
    private static final String DEFAULT_CITY = "广州市";
    private static final double EARTH_RADIUS = 6371008.8;

    public interface OnPoiSearchListener {
        void onPoiSearched(PoiResult result, int rCode);

        void onPoiItemSearched(PoiItem item, int rCode);
    }

    public static class Query {
        private final String query;
        private final String category;
        private final String city;
        private boolean distanceSort = true;
        private int pageSize = 20;
        private int pageNum = 1;
        private boolean cityLimit;

        public Query(String query, String category, String city) {
            this.query = query;
            this.category = category;
            this.city = city;
        }

        public void setDistanceSort(boolean distanceSort) {
            this.distanceSort = distanceSort;
        }

        public void setPageSize(int pageSize) {
            this.pageSize = pageSize;
        }

        public void setPageNum(int pageNum) {
            this.pageNum = pageNum;
        }

        public void setCityLimit(boolean cityLimit) {
            this.cityLimit = cityLimit;
        }
    }

    public static class SearchBound {
        private final LatLonPoint center;
        private final int radius;

        /** A circle of {@code radius} metres around {@code center}. */
        public SearchBound(LatLonPoint center, int radius) {
            this.center = center;
            this.radius = radius;
        }
    }

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Query query;
    private SearchBound bound;
    private OnPoiSearchListener listener;

    public PoiSearch(Context context, Query query) {
        this.query = query;
    }

    public void setBound(SearchBound bound) {
        this.bound = bound;
    }

    public void setOnPoiSearchListener(OnPoiSearchListener listener) {
        this.listener = listener;
    }

    /**
     * No server is asked and the whole search runs on the caller's thread; only the listener call
     * is posted, always with rCode 1000, so no failure code ever arrives, unlike the SDK's network
     * search.
     */
    public void searchPOIAsyn() {
        final PoiResult result = new PoiResult(query, search());
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onPoiSearched(result, CODE_SUCCESS);
                }
            }
        });
    }

    private List<PoiItem> search() {
        String city = System.getProperty("weilide.city", DEFAULT_CITY);
        List<PoiItem> found = new ArrayList<>();
        if (query.cityLimit && query.city != null && !query.city.isEmpty()
                && !city.contains(query.city) && !query.city.contains(city)) {
            return found;
        }
        // A place matches only if its title contains the keyword, ignoring case, and the category
        // is never used, unlike the SDK's server-side search.
        String keyword = query.query == null ? "" : query.query.trim().toLowerCase();
        for (PoiItem place : places(city)) {
            if (!keyword.isEmpty() && !place.getTitle().toLowerCase().contains(keyword)) {
                continue;
            }
            if (bound != null && distance(bound.center, place.getLatLonPoint()) > bound.radius) {
                continue;
            }
            found.add(place);
        }
        if (bound != null && query.distanceSort) {
            Collections.sort(found, new Comparator<PoiItem>() {
                @Override
                public int compare(PoiItem a, PoiItem b) {
                    return Double.compare(distance(bound.center, a.getLatLonPoint()),
                            distance(bound.center, b.getLatLonPoint()));
                }
            });
        }
        int size = query.pageSize > 0 ? query.pageSize : 20;
        int from = (Math.max(1, query.pageNum) - 1) * size;
        if (from >= found.size()) {
            return new ArrayList<>();
        }
        return new ArrayList<>(found.subList(from, Math.min(found.size(), from + size)));
    }

    /** The places of weilide.places; malformed entries are skipped. */
    private static List<PoiItem> places(String city) {
        String spec = System.getProperty("weilide.places");
        if (spec == null || spec.trim().isEmpty()) {
            spec = DEFAULT_PLACES;
        }
        List<PoiItem> places = new ArrayList<>();
        for (String entry : spec.split(";")) {
            String[] parts = entry.split(",");
            if (parts.length != 3 || parts[0].trim().isEmpty()) {
                continue;
            }
            try {
                String name = parts[0].trim();
                LatLonPoint point = new LatLonPoint(Double.parseDouble(parts[1].trim()),
                        Double.parseDouble(parts[2].trim()));
                // The address and district just repeat the name and city, and no distance is set
                // on the item, unlike the places the SDK returns.
                places.add(new PoiItem(name, name, point, city, city, "", ""));
            } catch (NumberFormatException e) {
                // skip the entry
            }
        }
        return places;
    }

    private static double distance(LatLonPoint a, LatLonPoint b) {
        double lat1 = Math.toRadians(a.getLatitude());
        double lat2 = Math.toRadians(b.getLatitude());
        double dLat = lat2 - lat1;
        double dLng = Math.toRadians(b.getLongitude() - a.getLongitude());
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(lat1) * Math.cos(lat2) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 2 * EARTH_RADIUS * Math.asin(Math.min(1.0, Math.sqrt(h)));
    }
}
