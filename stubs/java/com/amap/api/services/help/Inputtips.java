/*
 * Searches the stub place list on the calling thread and posts only the result to the main looper,
 * while AMap's request does its lookup off the calling thread.
 */
package com.amap.api.services.help;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.PoiSearch;

import java.util.ArrayList;
import java.util.List;

// Stand-in for AMap's input tips: names of shipped places (PoiSearch's list) whose title holds the typed text.
public class Inputtips {
    private final Context context;
    private final InputtipsListener listener;

    public interface InputtipsListener {
        void onGetInputtips(List<Tip> tips, int rCode);
    }

    public Inputtips(Context context, InputtipsListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public void requestInputtips(String keyword, String city) throws AMapException {
        List<Tip> tips = new ArrayList<>();
        int code = 0;
        if (keyword != null && keyword.length() > 0) {
            PoiSearch.Query query = new PoiSearch.Query(keyword, "", city);
            query.setPageSize(10);
            try {
                for (PoiItem item : new PoiSearch(context, query).searchPOI().getPois()) {
                    tips.add(new Tip(item.getTitle()));
                }
            } catch (AMapException e) {
                code = e.getErrorCode();
            }
        }
        int c = code;
        new Handler(Looper.getMainLooper()).post(() -> listener.onGetInputtips(tips, c));
    }
}
