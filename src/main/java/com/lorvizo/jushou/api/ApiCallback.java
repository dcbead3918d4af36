/*
 * Handles responses for the app's HTTP calls: it shows an optional loading dialog, reads the JSON
 * envelope of status, msg and data, turns data into the subclass's entity type and calls doSuccess
 * or doFailure. A positive status is success. setCacheKey replays stored data through doCache at
 * once and saves the data of the next success.
 */
package com.lorvizo.jushou.api;

import android.app.Dialog;
import android.content.Context;

import com.lorvizo.jushou.JuShouAct;
import com.lorvizo.jushou.SubPageAct;
import com.lorvizo.jushou.util.CacheStore;
import com.lorvizo.jushou.util.CommonUtils;
import com.lorvizo.jushou.util.Logger;
import com.lorvizo.jushou.entity.BaseEntity;
import com.lorvizo.jushou.fragment.login.LoginRegisterFragment;
import com.lorvizo.jushou.fragment.login.RegisterStep2Fragment;
import com.lorvizo.jushou.fragment.login.RegisterStep3Fragment;
import com.lorvizo.jushou.widgets.DialogFactory;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.lang.reflect.ParameterizedType;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Base API request callback
 */
public abstract class ApiCallback<T extends BaseEntity> extends RequestCallBack<String> {

    private String responseBody;
    /**
     * 原始数据的Class，作例行还原用
     */
    private Class<?> entityClass;
    /**
     * saveCache permits one cache write; showDialog is cleared on dismiss, so a reused callback
     * shows no dialog unless showLoading is called.
     */
    private boolean saveCache, showDialog = false;
    private String cacheKey;
    private Dialog mDialog;
    Context context;

    public ApiCallback() {
        super();
        init();
    }

    public ApiCallback(Context context) {
        super();
        this.context = context;
        init();
        initDialog(context);
    }

    public void onCompleted() {
        dismissProgress();
    }

    public void initDialog(Context context) {

        this.context = context;
        if (context != null) {
            showDialog = true;
            mDialog = DialogFactory.createLoadingDialog(context);
            mDialog.setCanceledOnTouchOutside(false);
        }
    }

    private void init() {
        try {
            // DefaultCallback, declared as ApiCallback<BaseEntity>, gets BaseEntity here. If the
            // direct superclass is not parameterized or its argument is not a plain class, the
            // cast throws and entityClass stays null, so onSuccess skips the typed doSuccess.
            entityClass = (Class<?>) ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0];
        } catch (Exception e) {

        }
    }

    public void setCacheKey(String key) {
        this.cacheKey = key;
        this.saveCache = true;
        // The cache is read synchronously, so doCache runs inside this call, before any request if
        // the key is set first.
        getCache();
    }

    public void saveCache(boolean saveCache) {
        this.saveCache = saveCache;
    }

    /**
     * 开始请求执行
     */
    @Override
    public void onStart() {
        super.onStart();
        showProgress();
    }

    /**
     * @param emptyData status and message of the failure
     */
    public abstract void doFailure(BaseEntity emptyData);

    private void dismissProgress() {
        if (mDialog != null) {
            mDialog.dismiss();
            showDialog = false;
        }
    }

    //显示进度
    private void showProgress() {
        // Shows only when a context was given and the dialog has not been dismissed since.
        if (mDialog != null && showDialog) {
            mDialog.show();
        }
    }

    public void onNetError() {

    }


    /**
     * @param entity The data entity class
     */
    public abstract void doSuccess(T entity);

    public void doSuccess(JSONObject resultJson) {

    }


    /**
     * @param entity The data intity class
     */
    public void doCache(T entity) {

    }

    /**
     * 获取缓存内容
     */
    private void getCache() {
        if (!CommonUtils.isEmpty(cacheKey)) {
            String value = CacheStore.get(cacheKey);
            Logger.log("Cache:" + value);
            if (!CommonUtils.isEmpty(value)) {
                doCache((T) EntityParser.parse(value, entityClass));
            }
        }
    }

    public void saveCacheStr(String value) {
        if (saveCache && !CommonUtils.isEmpty(cacheKey)) {
            Logger.log("do Cache");
            CacheStore.put(cacheKey, value);
            // Cleared after writing, so only the first successful response is stored.
            saveCache = false;
        }
    }

    public void showLoading() {
        showDialog = true;
    }

    @Override
    public void onSuccess(ResponseInfo<String> responseInfo) {
        onCompleted();
        responseBody = responseInfo.result;
        Logger.log("onSuccess:" + responseBody);
        try {
            JSONObject result = new JSONObject(responseBody);
            // A missing status reads as 0, which counts as failure.
            int status = result.optInt("status", 0);
            String msg = result.optString("msg");
            Object dataObj = result.opt("data");
            String data = "";
            if (dataObj != null) {
                data = dataObj.toString();
            }
            // For an array payload the whole body is parsed, so the entity class must model the
            // full envelope.
            if (dataObj instanceof JSONArray) {
                data = responseBody;
            }
            final boolean isOk = status > 0;
            if (isOk) {
                if (entityClass != null) {
                    // Example: {"status":1,"msg":"ok","data":{"id":3}} parses {"id":3}, then
                    // copies status 1 and msg ok onto the entity. If data is absent or "{}" (2
                    // chars or fewer) the parse returns null and the whole body is tried; that
                    // fallback sets no status or msg and can still hand null to doSuccess.
                    BaseEntity entity = EntityParser.parse(data, entityClass);
                    if (entity == null) {
                        entity = EntityParser.parse(responseBody, entityClass);
                    } else {
                        entity.setStatus(status);
                        entity.setMsg(msg);
                    }
                    doSuccess((T) entity);
                } else {
                    Logger.log("class1 is null,deal json data");
                }
                // The raw-JSON hook runs after the typed one on every success, even when
                // entityClass is null, and is followed by the one-time cache save.
                doSuccess(result);
                saveCacheStr(data);
            } else {
                // These codes act only with a JuShouAct context: the activity starts the mapped
                // login or registration page and finishes itself, -1007 also clears the whole
                // cache first, and doFailure still runs afterward.
                if (context != null && context instanceof JuShouAct) {
                    if (status == -1007) {
                        //注销重新登录
                        CacheStore.clear();
                        SubPageAct.start((JuShouAct) context, LoginRegisterFragment.class.getName());
                        ((JuShouAct) context).finish();
                    } else if (status == -1100) {
                        SubPageAct.start((JuShouAct) context, RegisterStep2Fragment.class.getName());
                        ((JuShouAct) context).finish();
                    } else if (status == -1101 || status == -1102) {
                        SubPageAct.start((JuShouAct) context, RegisterStep3Fragment.class.getName());
                        ((JuShouAct) context).finish();
                    }
                }
                doFailure(new BaseEntity(status, msg));
            }
        } catch (JSONException e) {
            e.printStackTrace();
            // A body that is not a JSON object reports status -1 with an empty message.
            doFailure(new BaseEntity(-1, ""));
        }


    }

    @Override
    public void onFailure(HttpException error, String msg) {
        onCompleted();
        Logger.log("onFailure:" + error.getExceptionCode() + error.getMessage());
        doFailure(new BaseEntity(error.getExceptionCode(), error.getMessage()));
    }
}
