/*
 * Opens a link from inside the app: URLs that UrlRouter.isJushouUrl accepts go to UrlRouter.route,
 * http and https URLs open a WebFragment page in SubPageAct, and empty or other URLs are ignored.
 */
package com.lorvizo.jushou.api;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.URLUtil;

import com.lorvizo.jushou.SubPageAct;
import com.lorvizo.jushou.router.UrlRouter;
import com.lorvizo.jushou.fragment.WebFragment;

/**
 * 链接打开逻辑处理
 */
public class LinkOpener {

    public static boolean openLink(Context context, String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        boolean ret = false;
        if (UrlRouter.isJushouUrl(url)) {
            ret = UrlRouter.route(context, url);
        } else if (URLUtil.isNetworkUrl(url)) {
            Bundle args = new Bundle();
            args.putString("className", WebFragment.class.getName());
            args.putString("arg0", url);
            SubPageAct.start(context, args);
        }
        // True only when UrlRouter handled the link; a web page still opens but the method returns
        // false.
        return ret;
    }
}
