/*
 * Takes the list of users returned for ConversationAct, refreshes each one in the RongIM user
 * cache, and then saves them all as IMUser rows in one batch. A failed request shows its message
 * as a toast on ConversationAct. A null or empty list changes nothing.
 */
package com.lorvizo.jushou;

import android.net.Uri;

import com.lorvizo.jushou.api.ApiCallback;
import com.lorvizo.jushou.db.IMUser;
import com.lorvizo.jushou.db.IMUserList;
import com.lorvizo.jushou.entity.BaseEntity;
import com.lorvizo.jushou.entity.UserEntity;
import com.lorvizo.jushou.widgets.ToastUtils;
import com.lidroid.xutils.exception.DbException;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.UserInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 用户列表回调
 */
class UserListCallback extends ApiCallback<IMUserList> {
    final ConversationAct conversationAct;

    UserListCallback(ConversationAct conversationAct) {
        this.conversationAct = conversationAct;
    }

    @Override
    public void doSuccess(IMUserList baseEntity) {
        saveUserInfos(baseEntity);
    }

    @Override
    public void doFailure(BaseEntity baseEntity) {
        ToastUtils.show(conversationAct, baseEntity.getMsg());
    }

    public void saveUserInfos(IMUserList result) {
        if (null != result) {
            List<UserEntity> userInfos = result.user_infos;
            if (null != userInfos && userInfos.size() > 0) {
                List<IMUser> imUsers = new ArrayList<>();
                // Each cache refresh happens inside the loop, before the database write, so the IM
                // kit already holds the new names and icons even if the batch save later fails.
                for (int i = 0; i < userInfos.size(); i++) {
                    UserEntity userEntity = userInfos.get(i);
                    IMUser imUser = new IMUser(userEntity.id, userEntity.showname, userEntity.head_img);
                    imUsers.add(imUser);
                    RongIM.getInstance().refreshUserInfoCache(
                            new UserInfo(imUser.getId(), imUser.getName(), Uri.parse(imUser.getIcon())));
                }

                try {
                    // A single saveOrUpdateAll call writes every collected user, inserting new
                    // ones and updating users already stored. A DbException here is only printed.
                    JuShouApp.getInstance().getDbUtils().saveOrUpdateAll(imUsers);
                } catch (DbException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
