// Stands in for RongCloud's IM kit entry point (io.rong.imkit.RongIM).
package io.rong.imkit;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Group;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;
import io.rong.message.LocationMessage;

import java.util.HashMap;
import java.util.Map;

public class RongIM {
    public interface UserInfoProvider {
        UserInfo getUserInfo(String userId);
    }

    public interface GroupInfoProvider {
        Group getGroupInfo(String groupId);
    }

    public interface LocationProvider {
        void onStartLocation(Context context, LocationCallback callback);

        interface LocationCallback {
            void onSuccess(LocationMessage message);
        }
    }

    public interface ConversationBehaviorListener {
        boolean onUserPortraitClick(Context context, Conversation.ConversationType type, UserInfo userInfo);

        boolean onUserPortraitLongClick(Context context, Conversation.ConversationType type, UserInfo userInfo);

        boolean onMessageClick(Context context, View view, Message message);

        boolean onMessageLinkClick(Context context, String link);

        boolean onMessageLongClick(Context context, View view, Message message);
    }

    public interface OnSendMessageListener {
        /** Returns the message to send, or null to send it unchanged. */
        Message onSend(Message message);

        /** errorCode is null on success. */
        boolean onSent(Message message, SentMessageErrorCode errorCode);
    }

    public enum SentMessageErrorCode {
        NOT_CONNECTED
    }

    private static RongIM instance;
    private static UserInfoProvider userInfoProvider;
    private static boolean cacheUsers;
    private static GroupInfoProvider groupInfoProvider;
    private static boolean cacheGroups;
    private static LocationProvider locationProvider;
    private static ConversationBehaviorListener behaviorListener;

    private final Map<String, UserInfo> users = new HashMap<>();
    private final Map<String, Group> groups = new HashMap<>();
    private OnSendMessageListener sendListener;

    public static void init(Context context) {
        RongIMClient.init();
        instance = new RongIM();
    }

    public static RongIM getInstance() {
        return instance;
    }

    public static void connect(String token, RongIMClient.ConnectCallback callback) {
        RongIMClient.getInstance().connect(token, callback);
    }

    public static void setUserInfoProvider(UserInfoProvider provider, boolean cache) {
        userInfoProvider = provider;
        cacheUsers = cache;
    }

    public static void setGroupInfoProvider(GroupInfoProvider provider, boolean cache) {
        groupInfoProvider = provider;
        cacheGroups = cache;
    }

    public static void setLocationProvider(LocationProvider provider) {
        locationProvider = provider;
    }

    public static LocationProvider getLocationProvider() {
        return locationProvider;
    }

    public static void setConversationBehaviorListener(ConversationBehaviorListener listener) {
        behaviorListener = listener;
    }

    public static ConversationBehaviorListener getConversationBehaviorListener() {
        return behaviorListener;
    }

    public static void setOnReceiveMessageListener(RongIMClient.OnReceiveMessageListener listener) {
        RongIMClient.setOnReceiveMessageListener(listener);
    }

    public void setSendMessageListener(OnSendMessageListener listener) {
        sendListener = listener;
    }

    public RongIMClient getRongIMClient() {
        return RongIMClient.getInstance();
    }

    public void refreshUserInfoCache(UserInfo userInfo) {
        users.put(userInfo.getUserId(), userInfo);
        getRongIMClient().notifyWatchers();
    }

    public void refreshGroupInfoCache(Group group) {
        groups.put(group.getId(), group);
        getRongIMClient().notifyWatchers();
    }

    /** From the cache, else from the provider (its answer cached when asked to, a null one too). */
    public UserInfo getUserInfo(String userId) {
        if (userId == null) return null;
        if (users.containsKey(userId)) return users.get(userId);
        UserInfo userInfo = userInfoProvider == null ? null : userInfoProvider.getUserInfo(userId);
        if (cacheUsers) users.put(userId, userInfo);
        return userInfo;
    }

    public Group getGroupInfo(String groupId) {
        if (groupId == null) return null;
        if (groups.containsKey(groupId)) return groups.get(groupId);
        Group group = groupInfoProvider == null ? null : groupInfoProvider.getGroupInfo(groupId);
        if (cacheGroups) groups.put(groupId, group);
        return group;
    }

    /** Opens the app's conversation screen through rong://<package>/conversation/<type>?targetId=..&title=.. */
    public void startConversation(Context context, Conversation.ConversationType type, String targetId, String title) {
        Uri uri = Uri.parse("rong://" + context.getPackageName() + "/conversation/" + type.getName()
                + "?targetId=" + Uri.encode(targetId) + "&title=" + Uri.encode(title == null ? "" : title));
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /** Sends content as the connected user through the send listener; returns the message sent. */
    public Message sendMessage(Conversation.ConversationType type, String targetId, MessageContent content) {
        String me = getRongIMClient().getCurrentUserId();
        if (me != null) {
            content.setUserInfo(getUserInfo(me));
        }
        Message message = new Message(type, targetId, me, content);
        if (me == null) {
            if (sendListener != null) sendListener.onSent(message, SentMessageErrorCode.NOT_CONNECTED);
            return message;
        }
        if (sendListener != null) {
            Message changed = sendListener.onSend(message);
            if (changed != null) message = changed;
        }
        getRongIMClient().sendMessage(message);
        // onSent is called at once, on the caller's thread and with no error, where the RongCloud
        // kit reports the result after the server answers.
        if (sendListener != null) sendListener.onSent(message, null);
        return message;
    }

    public void logout() {
        getRongIMClient().logout();
    }
}
