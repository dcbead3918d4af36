/*
 * Fills the search box's suggestion dropdown with the names of the input tips returned for a
 * keyword.
 */
package com.lorvizo.jushou.amap;

import android.widget.ArrayAdapter;

import com.amap.api.services.help.Inputtips;
import com.amap.api.services.help.Tip;
import com.lorvizo.jushou.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 接收关键字结果
 */
class TipsResultListener implements Inputtips.InputtipsListener {
    final MapSearchAct activity;

    TipsResultListener(MapSearchAct activity) {
        this.activity = activity;
    }

    @Override
    public void onGetInputtips(List<Tip> list, int resultCode) {
        // Any other result code is ignored, so the previous suggestions stay in place.
        if (resultCode == 0) {// 正确返回
            List<String> listString = new ArrayList<>();
            for (int j = 0; j < list.size(); j++) {
                listString.add(list.get(j).getName());
            }
            // A new adapter is built for each result instead of updating the old one; it uses the
            // application context and the route_inputs row layout.
            ArrayAdapter<String> adapter = new ArrayAdapter<>(activity.getApplicationContext(), R.layout.route_inputs, listString);
            activity.keywordInput.setAdapter(adapter);
            adapter.notifyDataSetChanged();
        }
    }
}
