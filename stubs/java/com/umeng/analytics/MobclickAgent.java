// Stand-in for Umeng analytics' MobclickAgent: page views are logged, nothing is sent.
package com.umeng.analytics;

import android.util.Log;

public class MobclickAgent {

    public static void onPageStart(String page) {
        Log.i("umeng", "page start: " + page);
    }

    public static void onPageEnd(String page) {
        Log.i("umeng", "page end: " + page);
    }
}
