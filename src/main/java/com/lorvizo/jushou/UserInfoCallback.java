/*
 * Saves the profile returned by a user-info request as an IMUser row with the user's id, show name
 * and head image. A null result or a failed request writes nothing.
 */
package com.lorvizo.jushou;

import com.lorvizo.jushou.api.ApiCallback;
import com.lorvizo.jushou.util.Logger;
import com.lorvizo.jushou.db.IMUser;
import com.lorvizo.jushou.entity.BaseEntity;
import com.lorvizo.jushou.entity.UserEntity;
import com.lidroid.xutils.exception.DbException;

/**
 * 获取个人资料回调
 */
class UserInfoCallback extends ApiCallback<UserEntity> {
    final JuShouAct mainAct;

    UserInfoCallback(JuShouAct mainAct) {
        this.mainAct = mainAct;
    }

    @Override
    public void doSuccess(UserEntity baseEntity) {
        saveUserInfo(baseEntity);
    }

    @Override
    public void doFailure(BaseEntity baseEntity) {

    }

    public void saveUserInfo(UserEntity result) {
        if (null != result) {
            try {
                JuShouApp.getInstance().getDbUtils().saveOrUpdate(
                        new IMUser(result.id, result.showname, result.head_img));
                // Reads the row back by the same id and logs its name, showing what the write
                // stored.
                Logger.log(JuShouApp.getInstance().getDbUtils().findById(IMUser.class, result.id).getName());
            } catch (DbException e) {
                e.printStackTrace();
            }
        }
    }
}
