/*
 * Processes IM messages that ReceiveMessageListener posts in a Bundle under "msg". A message from
 * user "1" pins the system conversation "1" to the top and stores the sender's name and portrait
 * in the IMUser table and the IM user cache. An information notification whose extra carries a
 * "group" object stores that group in the IMGroup table and the IM group cache, where
 * GroupInfoProviderImpl can later find it.
 */
package com.lorvizo.jushou;

import android.net.Uri;
import android.os.Handler;
import android.os.Message;

import com.lorvizo.jushou.util.CommonUtils;
import com.lorvizo.jushou.util.Logger;
import com.lorvizo.jushou.db.IMGroup;
import com.lorvizo.jushou.db.IMUser;
import com.lidroid.xutils.exception.DbException;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Group;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;
import io.rong.message.InformationNotificationMessage;

import org.json.JSONException;
import org.json.JSONObject;

class MessageHandler extends Handler {
    final JuShouApp app;

    MessageHandler(JuShouApp app) {
        // The no-argument Handler constructor binds to the Looper of the creating thread, so
        // handleMessage runs on that thread.
        super();
        this.app = app;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        Logger.log("handleMessage");
        if (null != msg && null != msg.getData()) {
            // The key "msg" must match the one ReceiveMessageListener uses when it builds the
            // Bundle.
            io.rong.imlib.model.Message message = msg.getData().getParcelable("msg");
            if (null != message && null != message.getContent()
                    && null != message.getContent().getUserInfo()) {
                // Messages from user id "1" are treated as system messages, and their conversation
                // is addressed as SYSTEM type with target id "1".
                if ("1".equals(message.getContent().getUserInfo().getUserId())) {
                    // Pinning only when the conversation is not already on top avoids calling
                    // setConversationToTop again for every system message.
                    if (!RongIM.getInstance().getRongIMClient().getConversation(
                            Conversation.ConversationType.SYSTEM, "1").isTop()) {
                        RongIM.getInstance().getRongIMClient().setConversationToTop(
                                Conversation.ConversationType.SYSTEM, "1", true);
                    }
                    try {
                        UserInfo userInfo = message.getContent().getUserInfo();
                        app.getDbUtils().saveOrUpdate(
                                new IMUser(userInfo.getUserId(), userInfo.getName(),
                                        null == userInfo.getPortraitUri() ? "" : userInfo.getPortraitUri().toString()));
                        // The same user values are written to the database first and then pushed
                        // into the IM kit's user cache.
                        RongIM.getInstance().refreshUserInfoCache(userInfo);
                    } catch (DbException e) {
                        e.printStackTrace();
                        Logger.log("DbException" + e);
                    }
                }
            }

            // This part runs for every message, not only those from user "1". A null message or
            // content simply fails the instanceof check below.
            MessageContent messageContent = null == message ? null : message.getContent();
            if (messageContent instanceof InformationNotificationMessage) {
                InformationNotificationMessage informationNotificationMessage = (InformationNotificationMessage) messageContent;
                String extra = informationNotificationMessage.getExtra();
                try {
                    // A notification without an extra carries no group.
                    JSONObject jsonObject = null == extra ? null : new JSONObject(extra);
                    if (null != jsonObject) {
                        // An extra without a "group" object makes getJSONObject throw
                        // JSONException, which the catch below handles.
                        JSONObject group = jsonObject.getJSONObject("group");
                        if (null != group) {
                            String id = group.optString("id");
                            String name = group.optString("name");
                            String icon = group.optString("icon");
                            // An empty id stops both the database write and the cache refresh,
                            // while name and icon may be empty. For example,
                            // {"group":{"id":"g1","name":"Hiking","icon":""}} stores group g1
                            // under the name Hiking.
                            if (CommonUtils.isNotEmpty(id)) {
                                app.getDbUtils().saveOrUpdate(
                                        new IMGroup(id, name, icon));
                                RongIM.getInstance().refreshGroupInfoCache(
                                        new Group(id, name, Uri.parse(icon)));
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (DbException e) {
                    e.printStackTrace();
                }
            }


        }
    }
}
