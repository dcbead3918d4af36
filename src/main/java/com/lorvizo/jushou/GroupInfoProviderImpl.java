/*
 * Supplies RongIM with a group's name and icon by looking the group up by id in the local IMGroup
 * table. A stored group with both an id and a name is returned with its own icon. Anything else,
 * including a database error, falls back to a group named "我的组群" with an empty icon Uri.
 */
package com.lorvizo.jushou;

import android.net.Uri;

import com.lorvizo.jushou.util.CommonUtils;
import com.lorvizo.jushou.util.Logger;
import com.lorvizo.jushou.db.IMGroup;
import com.lidroid.xutils.exception.DbException;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.Group;

class GroupInfoProviderImpl implements RongIM.GroupInfoProvider {
    final JuShouApp app;

    GroupInfoProviderImpl(JuShouApp app) {
        this.app = app;
    }

    @Override
    public Group getGroupInfo(String groupId) {
        Logger.log("----------setGroupInfoProvider:" + groupId);
        try {
            IMGroup imGroup = app.getDbUtils().findById(IMGroup.class, groupId);
            if (null != imGroup) {
                if (CommonUtils.isNotEmpty(imGroup.getId())
                        && CommonUtils.isNotEmpty(imGroup.getName())) {
                    return new Group(groupId, imGroup.getName(), Uri.parse(imGroup.getIcon()));
                }
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
        return new Group(groupId, "我的组群", Uri.parse(""));
    }
}
