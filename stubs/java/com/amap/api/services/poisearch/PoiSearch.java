/*
 * Answers searches from the places.json resource shipped with the app, read again on every search,
 * rather than from AMap's web service, and a failed read comes back as error code 27.
 */
package com.amap.api.services.poisearch;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.core.SuggestionCity;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

// Stand-in for AMap's POI search: searches the place list shipped as com/amap/api/services/places.json.
public class PoiSearch {
    private static final String PLACES = "/com/amap/api/services/places.json";
    private final Query query;
    private SearchBound bound;
    private OnPoiSearchListener listener;

    public interface OnPoiSearchListener {
        void onPoiSearched(PoiResult result, int rCode);

        void onPoiItemDetailSearched(PoiItemDetail detail, int rCode);
    }

    public static class Query {
        private final String query;
        private final String category;
        private final String city;
        private int pageSize = 20;
        private int pageNum;
        /**
         * These two flags are stored and compared in equals but never filter the results, whereas
         * in AMap they limit the results to places with discounts or group buys.
         */
        private boolean limitDiscount;
        private boolean limitGroupbuy;

        // query: text in the title; category: top categories joined by "|"; city: city code, adcode or name.
        public Query(String query, String category, String city) {
            this.query = query == null ? "" : query;
            this.category = category == null ? "" : category;
            this.city = city == null ? "" : city;
        }

        public void setPageSize(int pageSize) {
            this.pageSize = pageSize;
        }

        public void setPageNum(int pageNum) {
            this.pageNum = pageNum;
        }

        public void setLimitDiscount(boolean limitDiscount) {
            this.limitDiscount = limitDiscount;
        }

        public void setLimitGroupbuy(boolean limitGroupbuy) {
            this.limitGroupbuy = limitGroupbuy;
        }

        @Override
        public boolean equals(Object o) {
            if (!(o instanceof Query)) return false;
            Query q = (Query) o;
            return query.equals(q.query) && category.equals(q.category) && city.equals(q.city)
                    && pageSize == q.pageSize && pageNum == q.pageNum
                    && limitDiscount == q.limitDiscount && limitGroupbuy == q.limitGroupbuy;
        }

        @Override
        public int hashCode() {
            return (query + "|" + category + "|" + city).hashCode() * 31 + pageNum;
        }
    }

    public static class SearchBound {
        private final LatLonPoint center;
        private final int radius;
        private final boolean distanceSort;

        public SearchBound(LatLonPoint center, int radiusInMeters, boolean isDistanceSort) {
            this.center = center;
            radius = radiusInMeters;
            distanceSort = isDistanceSort;
        }
    }

    public PoiSearch(Context context, Query query) {
        this.query = query;
    }

    public void setOnPoiSearchListener(OnPoiSearchListener listener) {
        this.listener = listener;
    }

    public void setBound(SearchBound bound) {
        this.bound = bound;
    }

    /**
     * The search runs on the calling thread and only the callback is posted to the main looper,
     * while AMap's searchPOIAsyn returns at once and searches on a worker thread.
     */
    public void searchPOIAsyn() {
        PoiResult result = null;
        int code = 0;
        try {
            result = searchPOI();
        } catch (AMapException e) {
            code = e.getErrorCode();
        }
        PoiResult r = result;
        int c = code;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener != null) listener.onPoiSearched(r, c);
        });
    }

    // Places whose title holds the text, of a listed category, within the bound, in the city: the
    // requested page, nearest first when the bound asks. With none in the city, the cities that have some.
    public PoiResult searchPOI() throws AMapException {
        JSONArray places, cities;
        try (InputStream in = PoiSearch.class.getResourceAsStream(PLACES)) {
            JSONObject root = new JSONObject(new String(in.readAllBytes(), "UTF-8"));
            places = root.getJSONArray("places");
            cities = root.getJSONArray("cities");
        } catch (Exception e) {
            throw new AMapException("无法读取地点列表", 27);
        }
        List<String> categories = Arrays.asList(query.category.split("\\|"));
        List<JSONObject> hits = new ArrayList<>();
        Set<String> otherCities = new LinkedHashSet<>();
        for (int i = 0; i < places.length(); i++) {
            JSONObject p = places.optJSONObject(i);
            if (!p.optString("name").contains(query.query)) continue;
            if (!query.category.isEmpty() && !categories.contains(p.optString("type"))) continue;
            if (bound != null && distance(p) > bound.radius) continue;
            if (inCity(p, cities)) hits.add(p);
            else otherCities.add(p.optString("citycode"));
        }
        if (bound != null && bound.distanceSort) {
            Collections.sort(hits, (a, b) -> Double.compare(distance(a), distance(b)));
        }
        ArrayList<PoiItem> pois = new ArrayList<>();
        for (int i = query.pageNum * query.pageSize; i < hits.size() && pois.size() < query.pageSize; i++) {
            JSONObject p = hits.get(i);
            pois.add(new PoiItem(p.optString("id"), new LatLonPoint(p.optDouble("lat"), p.optDouble("lng")),
                    p.optString("name"), p.optString("address")));
        }
        List<SuggestionCity> suggestions = new ArrayList<>();
        for (int i = 0; hits.isEmpty() && i < cities.length(); i++) {
            JSONObject c = cities.optJSONObject(i);
            if (otherCities.contains(c.optString("citycode"))) {
                suggestions.add(new SuggestionCity(c.optString("name"), c.optString("citycode"), c.optString("adcode")));
            }
        }
        return new PoiResult(query, pois, suggestions);
    }

    private boolean inCity(JSONObject place, JSONArray cities) {
        String code = place.optString("citycode");
        if (query.city.isEmpty() || query.city.equals(code)) return true;
        for (int i = 0; i < cities.length(); i++) {
            JSONObject c = cities.optJSONObject(i);
            if (code.equals(c.optString("citycode"))
                    && (query.city.equals(c.optString("adcode")) || query.city.equals(c.optString("name")))) {
                return true;
            }
        }
        return false;
    }

    // Metres from the bound's centre; flat-earth approximation, fine for a few kilometres.
    private double distance(JSONObject place) {
        double r = Math.PI / 180, lat = bound.center.getLatitude(), lng = bound.center.getLongitude();
        double x = (place.optDouble("lng") - lng) * r * Math.cos((place.optDouble("lat") + lat) / 2 * r);
        double y = (place.optDouble("lat") - lat) * r;
        return Math.sqrt(x * x + y * y) * 6371000;
    }
}
