/*
 * Opens a group conversation in RongIM for a stored group. First it saves or updates the group in
 * the local database, with failures only printed. It skips the chat steps when RongIM has no
 * instance.
 */
package com.lorvizo.jushou.fragment.im;

import android.content.Context;
import android.net.Uri;

import com.lorvizo.jushou.JuShouApp;
import com.lorvizo.jushou.db.IMGroup;
import com.lorvizo.jushou.util.CommonUtils;
import com.lidroid.xutils.exception.DbException;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Group;

public class IMUtils {
    public static void startGroupChat(Context context, IMGroup imGroup) {
        if (imGroup == null) return;
        // A database error is printed and ignored, so the chat still opens even when the local
        // save fails.
        try {
            JuShouApp.getInstance().getDbUtils().saveOrUpdate(imGroup);
        } catch (DbException e) {
            e.printStackTrace();
        }
        if (RongIM.getInstance() == null) return;
        // RongIM's cached group info is refreshed with this id, name and icon before the
        // conversation starts. An empty icon string becomes a null Uri rather than a parsed empty
        // one.
        RongIM
                .getInstance()
                .refreshGroupInfoCache(new Group(
                        imGroup.getId(),
                        imGroup.getName(),
                        CommonUtils.isEmpty(imGroup.getIcon()) ? null : Uri.parse(imGroup.getIcon())
                ));
        RongIM
                .getInstance()
                .startConversation(
                        context,
                        Conversation.ConversationType.GROUP,
                        imGroup.getId(),
                        imGroup.getName());

    }
}
