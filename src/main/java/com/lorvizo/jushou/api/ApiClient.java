/*
 * Builds endpoint paths and sends the app's HTTP requests with the xUtils HttpUtils client. Every
 * sender first checks for a Wi-Fi or mobile connection and, when offline, shows a toast and
 * returns; apart from uploadFile it also calls onNetError on an ApiCallback. URLs are the base
 * address plus a relative path, either a constant or one built by a *Url helper from a format
 * string. Each request carries PHONEID and APP-VERSION headers and, when an access token is
 * cached, an AUTH-TOKEN header.
 */
package com.lorvizo.jushou.api;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.lorvizo.jushou.JuShouApp;
import com.lorvizo.jushou.R;
import com.lorvizo.jushou.util.CacheStore;
import com.lorvizo.jushou.util.CommonUtils;
import com.lorvizo.jushou.util.Logger;
import com.lorvizo.jushou.util.ScreenUtil;
import com.lorvizo.jushou.widgets.ToastUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;

/**
 * Api Client
 */
public class ApiClient {

    /**
     * Relative endpoint paths passed as requestUrl; each is appended to the base address as is.
     */
    public static String activityList = "activity/list";
    public static String imagesUpload = "images/upload";
    public static String activityCreate = "activity/create";
    public static String activityConfig = "activity/config";
    public static String friendList = "user/friend/list";
    public static String friendAgreeList = "user/friend/agree_list";
    public static String friendAgree = "user/friend/agree";
    public static String friendDelete = "user/friend/del";
    public static String friendAdd = "user/friend/add";
    public static String userSearch = "user/search";
    public static String userMy = "user/my";
    public static String userEdit = "user/edit";
    public static String userImgsDelete = "user/imgs/del";
    public static String userImgs = "user/imgs";
    public static String school = "school";
    public static String schoolHot = "school/hot";
    public static String area = "area/";
    public static String inform = "inform";
    public static String chatUserInfo = "chat/user_info";
    public static String chatGroupInfos = "chat/group/infos";
    public static String newVersion = "newversion";
    public static String rongToken = "user/rytoken";

    /**
     * Format strings for paths with one id filled in by the matching *Url helper; the user formats
     * expect the id to bring its own trailing slash.
     */
    private static String userImgsFormat = "user/%simgs";
    private static String userImgsByDateFormat = "user/%simgs/group_by_dt";
    private static String activityDetailFormat = "activity/%s/detail";
    private static String activityJoinFormat = "activity/%s/join";
    private static String activityUnjoinFormat = "activity/%s/unjoin";
    private static String userDetailFormat = "user/%sdetail";
    private static String activitySelectFormat = "activity/join/%s/select";
    private static String activityUnselectFormat = "activity/join/%s/unselect";
    private static String activityCommentFormat = "activity/join/%s/comment";
    private static String activityHandUpersFormat = "activity/%s/hand_upers";
    private static String activityCancelFormat = "activity/%s/cancel";
    private static String activityUpdateFormat = "activity/%s/update";
    private static String groupUserInfosFormat = "chat/group/%s/user_infos";

    /**
     * 获取用户图片URL
     *
     * @param userId 用户ID
     */
    public static String userImgsUrl(String userId) {
        // An empty id drops the segment: "" gives user/imgs, while 42 gives user/42/imgs.
        return String.format(Locale.CHINA, userImgsFormat, !"".equals(userId) ? userId + "/" : userId);
    }

    /**
     * 获取用户图片URL(按日期分组)
     *
     * @param userId 用户ID
     */
    public static String userImgsByDateUrl(String userId) {
        // Same rule as userImgsUrl: 42 gives user/42/imgs/group_by_dt.
        return String.format(Locale.CHINA, userImgsByDateFormat, !"".equals(userId) ? userId + "/" : userId);
    }

    public static String activityDetailUrl(String activityId) {
        // The id goes in as given with no slash handling, e.g. 7 gives activity/7/detail; with
        // string ids the %s output does not depend on Locale.CHINA.
        return String.format(Locale.CHINA, activityDetailFormat, activityId);
    }

    public static String activityJoinUrl(String activityId) {
        return String.format(Locale.CHINA, activityJoinFormat, activityId);
    }

    public static String activityUpdateUrl(String activityId) {
        return String.format(Locale.CHINA, activityUpdateFormat, activityId);
    }

    public static String activityUnjoinUrl(String activityId) {
        return String.format(Locale.CHINA, activityUnjoinFormat, activityId);
    }

    public static String activityCancelUrl(String activityId) {
        return String.format(Locale.CHINA, activityCancelFormat, activityId);
    }

    public static String activitySelectUrl(String activityId) {
        // Here the id follows activity/join, e.g. 7 gives activity/join/7/select.
        return String.format(Locale.CHINA, activitySelectFormat, activityId);
    }

    public static String activityUnselectUrl(String activityId) {
        return String.format(Locale.CHINA, activityUnselectFormat, activityId);
    }

    public static String activityCommentUrl(String activityId) {
        return String.format(Locale.CHINA, activityCommentFormat, activityId);
    }

    public static String activityHandUpersUrl(String activityId) {
        // Works like the other activity-id helpers, e.g. 7 gives activity/7/hand_upers.
        return String.format(Locale.CHINA, activityHandUpersFormat, activityId);
    }

    public static String groupUserInfosUrl(String groupId) {
        // Group ids fill the middle segment, e.g. g1 gives chat/group/g1/user_infos.
        return String.format(Locale.CHINA, groupUserInfosFormat, groupId);
    }

    public static String userDetailUrl(String userId) {
        // Adds the slash like userImgsUrl: 42 gives user/42/detail, an empty id gives user/detail.
        return String.format(Locale.CHINA, userDetailFormat, !"".equals(userId) ? userId + "/" : userId);
    }

    /**
     * The server address, from the setting jushou.api.
     */
    private static String baseUrl() {
        // Read on every request, so changing the property redirects later calls; relative paths
        // are appended straight after it, so the value needs a trailing slash.
        return System.getProperty("jushou.api", "https://api.app.example/");
    }

    /**
     * Sends a GET to the base address plus requestUrl; a null or empty map sends the bare path
     * with no query string.
     */
    public static void getRequest(String requestUrl, Map<String, String> parameters,
                                  RequestCallBack<String> callBack) {
        // Offline: a toast is shown and no request goes out; ApiCallback subclasses also get
        // onNetError, other callbacks get nothing.
        if (!isNetworkConnected(JuShouApp.getInstance())) {
            ToastUtils.show(JuShouApp.getInstance(), R.string.net_remind);
            if (callBack instanceof ApiCallback) {
                ((ApiCallback) callBack).onNetError();
            }
            return;
        }
        StringBuilder url = new StringBuilder();
        url.append(baseUrl()).append(requestUrl);
        // The query is built in the map's iteration order with keys and values URL-encoded as
        // UTF-8, e.g. q = "a b" and page = "2" give ?q=a+b&page=2.
        if (parameters != null && parameters.size() > 0) {
            StringBuilder params = new StringBuilder();
            Iterator<Map.Entry<String, String>> iterator = parameters.entrySet().iterator();
            try {
                url.append("?");
                while (iterator.hasNext()) {
                    Map.Entry<String, String> param = iterator.next();
                    params.append(URLEncoder.encode(param.getKey(), "UTF-8"))
                            .append('=')
                            .append(URLEncoder.encode(param.getValue(), "UTF-8"));
                    // Joins pairs with & and adds none after the last one.
                    if (iterator.hasNext()) {
                        params.append('&');
                    }
                }
                url.append(params.toString());
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
                Logger.log("URL:UnsupportedEncodingException" + url.toString());
            }
        }
        Logger.log("URL:" + url.toString());
        // A new HttpUtils is made per request, so these settings affect only this call.
        HttpUtils httpUtils = new HttpUtils();
        RequestParams requestParams = new RequestParams("UTF-8");
        requestParams.addHeader("PHONEID", ScreenUtil.getPhoneId());
        requestParams.addHeader("APP-VERSION", "Android" + ScreenUtil.getVersionName());
        // The token header is skipped when no accessToken is cached, so the request goes out
        // without it.
        String token = CacheStore.get("accessToken");
        if (CommonUtils.isNotEmpty(token)) {
            requestParams.addHeader("AUTH-TOKEN", token);
        }
        // GET uses 2 retries and a 10000 ms socket timeout; the POST senders use 3 retries and set
        // no socket timeout of their own.
        httpUtils.configRequestRetryCount(2);
        httpUtils.configSoTimeout(10000);
        httpUtils.configDefaultHttpCacheExpiry(0);
        httpUtils.send(HttpRequest.HttpMethod.GET, url.toString(), requestParams, callBack);
    }

    /**
     * 通过Map形式提交数据
     */
    public static void postForm(String requestUrl, Map<String, String> parameters,
                                RequestCallBack<String> callBack) {
        if (!isNetworkConnected(JuShouApp.getInstance())) {
            ToastUtils.show(JuShouApp.getInstance(), R.string.net_remind);
            if (callBack instanceof ApiCallback) {
                ((ApiCallback) callBack).onNetError();
            }
            return;
        }
        StringBuilder url = new StringBuilder();
        url.append(baseUrl()).append(requestUrl);
        Logger.log("URL:" + url.toString());
        RequestParams requestParams = new RequestParams("UTF-8");
        // Parameters go in the request body as form fields, each logged first; a null map sends no
        // fields.
        if (parameters != null) {
            for (Map.Entry<String, String> param : parameters.entrySet()) {
                Logger.log(param.getKey(), param.getValue());
                requestParams.addBodyParameter(param.getKey(), param.getValue());
            }
        }
        HttpUtils httpUtils = new HttpUtils();
        httpUtils.configDefaultHttpCacheExpiry(0);
        requestParams.addHeader("PHONEID", ScreenUtil.getPhoneId());
        requestParams.addHeader("APP-VERSION", "Android" + ScreenUtil.getVersionName());
        String token = CacheStore.get("accessToken");
        if (CommonUtils.isNotEmpty(token)) {
            requestParams.addHeader("AUTH-TOKEN", token);
        }
        httpUtils.configRequestRetryCount(3);
        httpUtils.send(HttpRequest.HttpMethod.POST, url.toString(), requestParams, callBack);
    }

    /**
     * 提交数据
     */
    public static void postParams(String requestUrl, RequestParams params,
                                  RequestCallBack<String> callBack) {
        if (!isNetworkConnected(JuShouApp.getInstance())) {
            ToastUtils.show(JuShouApp.getInstance(), R.string.net_remind);
            if (callBack instanceof ApiCallback) {
                ((ApiCallback) callBack).onNetError();
            }
            return;
        }
        StringBuilder url = new StringBuilder();
        url.append(baseUrl()).append(requestUrl);
        Logger.log("URL:" + url.toString());
        HttpUtils httpUtils = new HttpUtils();
        httpUtils.configDefaultHttpCacheExpiry(0);
        // Headers are added to the caller's RequestParams object itself, so the caller prepares
        // the body, such as fields or files, before passing it.
        params.addHeader("PHONEID", ScreenUtil.getPhoneId());
        params.addHeader("APP-VERSION", "Android" + ScreenUtil.getVersionName());
        String token = CacheStore.get("accessToken");
        if (CommonUtils.isNotEmpty(token)) {
            params.addHeader("AUTH-TOKEN", token);
        }
        httpUtils.configRequestRetryCount(3);
        httpUtils.send(HttpRequest.HttpMethod.POST, url.toString(), params, callBack);
    }

    public static void uploadImage(String filePath, RequestCallBack<String> callBack) {
        // Goes through uploadFile with the imagesUpload path, so it follows the same offline rule.
        uploadFile(imagesUpload, filePath, callBack);
    }

    public static void uploadFile(String requestUrl, String filePath, RequestCallBack<String> callBack) {
        if (!isNetworkConnected(JuShouApp.getInstance())) {
            ToastUtils.show(JuShouApp.getInstance(), R.string.net_remind);
            // Offline uploads return after the toast without calling the callback, even for an
            // ApiCallback, so the callback hears nothing.
            return;
        }
        StringBuilder url = new StringBuilder();
        url.append(baseUrl()).append(requestUrl);
        Logger.log("URL:" + url.toString());
        RequestParams params = new RequestParams("UTF-8");
        File file = new File(filePath);
        // The file goes in the body under the field name photo; the path is not checked for
        // existence here.
        params.addBodyParameter("photo", file);
        HttpUtils httpUtils = new HttpUtils();
        httpUtils.configDefaultHttpCacheExpiry(0);
        params.addHeader("PHONEID", ScreenUtil.getPhoneId());
        params.addHeader("APP-VERSION", "Android" + ScreenUtil.getVersionName());
        String token = CacheStore.get("accessToken");
        if (CommonUtils.isNotEmpty(token)) {
            params.addHeader("AUTH-TOKEN", token);
        }
        httpUtils.configRequestRetryCount(3);
        httpUtils.send(HttpRequest.HttpMethod.POST, url.toString(), params, callBack);
    }

    public static void report(String id, String type) {
        Map<String, String> params = new HashMap<>();
        params.put("relatived_id", id);
        params.put("type", type);
        // DefaultCallback has no context, so no loading dialog shows; it toasts the server msg on
        // either outcome.
        ApiClient.postForm(ApiClient.inform, params, new DefaultCallback());
    }

    public static boolean isNetworkConnected(Context context) {
        // Needs a Context that can return the connectivity service; the senders pass the
        // application instance.
        ConnectivityManager mConnectivityManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Only the Wi-Fi and mobile types are checked, so a device connected through any other
        // type counts as offline.
        NetworkInfo mWiFiNetworkInfo = mConnectivityManager
                .getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        NetworkInfo mMobileNetworkInfo = mConnectivityManager
                .getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        // Devices without Wi-Fi or without a mobile radio report no info for that type
        return (mWiFiNetworkInfo != null && mWiFiNetworkInfo.isConnected())
                || (mMobileNetworkInfo != null && mMobileNetworkInfo.isConnected());
    }
}
