/*
 * Handles the outcome of connecting to the RongIM server. Success tells JuShouApp that the IM link
 * is up, a rejected token triggers a limited number of token re-requests through JuShouAct, and
 * other errors are only logged.
 */
package com.lorvizo.jushou;

import com.lorvizo.jushou.util.Logger;

import io.rong.imlib.RongIMClient;

class ConnectListener extends RongIMClient.ConnectCallback {
    final JuShouAct mainAct;

    ConnectListener(JuShouAct mainAct) {
        this.mainAct = mainAct;
    }


    @Override
    public void onTokenIncorrect() {
        Logger.log("Connect Token 失效的状态处理，需要重新获取 Token");
        // tokenRetryCount caps the re-requests. Starting from 2, two new tokens are requested, and
        // after that token failures are only logged.
        if (mainAct.tokenRetryCount > 0) {
            mainAct.requestToken();
            mainAct.tokenRetryCount -= 1;
        }
    }

    @Override
    public void onSuccess(String userId) {
        Logger.log("onSuccess:" + userId);
        JuShouApp.getInstance().onImConnected();
    }

    @Override
    public void onError(RongIMClient.ErrorCode errorCode) {
        Logger.log("onError:" + errorCode);
    }
}
