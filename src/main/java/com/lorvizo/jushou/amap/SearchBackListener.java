/*
 * Lets the search screen go back only after a place is selected; otherwise a toast asks the user
 * to choose or search.
 */
package com.lorvizo.jushou.amap;

import android.view.View;

import com.lorvizo.jushou.widgets.ToastUtils;

/**
 * 返回键
 */
class SearchBackListener implements View.OnClickListener {

    final MapSearchAct activity;

    SearchBackListener(MapSearchAct activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (activity.selectedPoi != null) {
            activity.onBackPressed();
        } else {
            ToastUtils.show(activity, "选择或搜索");
        }
    }
}
