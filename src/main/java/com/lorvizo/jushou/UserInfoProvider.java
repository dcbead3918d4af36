/*
 * Answers RongIM's requests for a user's display info by logging the requested id and delegating
 * to JuShouApp.loadUserInfo.
 */
package com.lorvizo.jushou;

import com.lorvizo.jushou.util.Logger;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.UserInfo;

class UserInfoProvider implements RongIM.UserInfoProvider {
    final JuShouApp app;

    UserInfoProvider(JuShouApp app) {
        this.app = app;
    }


    @Override
    public UserInfo getUserInfo(String userId) {
        Logger.log("----------setUserInfoProvider:" + userId);
        return app.loadUserInfo(userId);
    }
}
