/*
 * Decides what happens when the user taps inside a RongIM conversation. A portrait tap opens that
 * user's profile in SubPageAct. A tap on a system text message opens an activity detail or a user
 * profile named in the message's JSON extra. A tap on a location message opens LocationAct with
 * that location. Long clicks and link clicks are reported as not handled.
 */
package com.lorvizo.jushou;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.lorvizo.jushou.amap.LocationAct;
import com.lorvizo.jushou.util.CommonUtils;
import com.lorvizo.jushou.fragment.ActDetailFragment;
import com.lorvizo.jushou.fragment.UserInfoFragment;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;
import io.rong.message.LocationMessage;
import io.rong.message.TextMessage;

import org.json.JSONException;
import org.json.JSONObject;

class ConversationClickListener implements RongIM.ConversationBehaviorListener {
    final JuShouApp app;

    ConversationClickListener(JuShouApp app) {
        this.app = app;
    }

    @Override
    public boolean onUserPortraitClick(Context context,
                                       Conversation.ConversationType conversationType, UserInfo userInfo) {
        Bundle args = new Bundle();
        args.putString("className", UserInfoFragment.class.getName());
        args.putString("arg0", userInfo.getUserId());
        SubPageAct.start(context, args);
        // Returning true reports the portrait click as handled by this listener.
        return true;
    }

    @Override
    public boolean onUserPortraitLongClick(Context context,
                                           Conversation.ConversationType conversationType, UserInfo userInfo) {
        return false;
    }

    @Override
    public boolean onMessageClick(Context context, View view,
                                  Message message) {
        // 系统消息：按 extra 中的 type 跳转到活动详情或用户资料
        if (message.getConversationType() == Conversation.ConversationType.SYSTEM) {
            MessageContent content = message.getContent();
            if (content instanceof TextMessage) {
                TextMessage textMessage = (TextMessage) content;
                String extra = textMessage.getExtra();
                // An extra that is missing or not valid JSON opens nothing.
                try {
                    JSONObject jsonObject = new JSONObject(null == extra ? "{}" : extra);
                    // optInt and optString yield 0 and an empty string for absent keys, so an
                    // extra such as {"type":1} with no id opens nothing.
                    int type = jsonObject.optInt("type");
                    String id = jsonObject.optString("id");
                    // For example, {"type":1,"id":"42"} opens ActDetailFragment for activity 42,
                    // and {"type":2,"id":"42"} opens UserInfoFragment for user 42. Any other type
                    // value is ignored.
                    if (1 == type && CommonUtils.isNotEmpty(id)) {
                        Bundle args = new Bundle();
                        args.putString("className", ActDetailFragment.class.getName());
                        args.putString("arg0", id);
                        SubPageAct.start(context, args);
                    } else if (2 == type && CommonUtils.isNotEmpty(id)) {
                        Bundle args = new Bundle();
                        args.putString("className", UserInfoFragment.class.getName());
                        args.putString("arg0", id);
                        SubPageAct.start(context, args);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        // This check is independent of the system branch above and runs for every conversation
        // type.
        if (message.getContent() instanceof LocationMessage) {
            Intent intent = new Intent(context,
                    LocationAct.class);
            // The LocationMessage itself is passed under the "location" extra.
            intent.putExtra("location", message.getContent());
            context.startActivity(intent);
        }
        // Even after a page has been opened, the click is reported as not handled.
        return false;
    }

    @Override
    public boolean onMessageLinkClick(Context context, String s) {
        // Link clicks, like portrait long clicks and message long clicks, are reported as not
        // handled.
        return false;
    }

    @Override
    public boolean onMessageLongClick(Context context, View view,
                                      io.rong.imlib.model.Message message) {
        return false;
    }
}
