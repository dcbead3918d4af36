/*
 * Handles the reply to the token request that ConnectListener triggers through JuShouAct. A
 * non-null LoginEntity's ry_token is saved in CacheStore under "token" and JuShouAct.connect is
 * called, while a null result shows a toast. A failed request does nothing.
 */
package com.lorvizo.jushou;

import com.lorvizo.jushou.api.ApiCallback;
import com.lorvizo.jushou.util.CacheStore;
import com.lorvizo.jushou.entity.BaseEntity;
import com.lorvizo.jushou.entity.LoginEntity;
import com.lorvizo.jushou.widgets.ToastUtils;

/**
 * 获取Token回调
 */
class TokenCallback extends ApiCallback<LoginEntity> {
    final JuShouAct mainAct;

    TokenCallback(JuShouAct mainAct) {
        this.mainAct = mainAct;
    }

    @Override
    public void doSuccess(LoginEntity baseEntity) {
        onTokenRefreshed(baseEntity);
    }

    @Override
    public void doFailure(BaseEntity baseEntity) {

    }

    public void onTokenRefreshed(LoginEntity result) {
        if (null != result) {
            CacheStore.put("token", result.getRy_token());
            mainAct.connect();
        } else {
            ToastUtils.show(mainAct, "重新获取Token失败");
        }
    }
}
