// Stands in for RongCloud's conversation list adapter (io.rong.imkit.widget.adapter.ConversationListAdapter).
package io.rong.imkit.widget.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Group;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;
import io.rong.message.InformationNotificationMessage;
import io.rong.message.LocationMessage;
import io.rong.message.TextMessage;

import java.util.ArrayList;
import java.util.List;

/** The connected user's conversations, pinned first; reloaded on notifyDataSetChanged. */
public class ConversationListAdapter extends BaseAdapter {
    private final Context context;
    private List<Conversation> items = new ArrayList<>();

    public ConversationListAdapter(Context context) {
        this.context = context;
        load();
    }

    private void load() {
        RongIM im = RongIM.getInstance();
        items = im == null ? new ArrayList<Conversation>() : im.getRongIMClient().getConversationList();
    }

    @Override
    public void notifyDataSetChanged() {
        load();
        super.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Conversation getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Conversation c = items.get(position);
        int pad = (int) (10 * context.getResources().getDisplayMetrics().density);
        LinearLayout row = new LinearLayout(context);
        row.setPadding(pad, pad, pad, pad);
        row.setGravity(Gravity.CENTER_VERTICAL);
        row.setBackgroundColor(c.isTop() ? 0xFFEEEEEE : Color.TRANSPARENT);
        LinearLayout texts = new LinearLayout(context);
        texts.setOrientation(LinearLayout.VERTICAL);
        TextView title = new TextView(context);
        title.setTag("rc_conversation_title");
        title.setText(getTitle(c));
        title.setTextSize(16);
        title.setTextColor(Color.BLACK);
        TextView latest = new TextView(context);
        latest.setTag("rc_conversation_latest");
        latest.setSingleLine(true);
        Message m = c.getLatestMessage();
        latest.setText(m == null ? "" : describe(m.getContent()));
        texts.addView(title);
        texts.addView(latest);
        row.addView(texts, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        if (c.getUnreadMessageCount() > 0) {
            TextView unread = new TextView(context);
            unread.setTag("rc_unread");
            unread.setText(String.valueOf(c.getUnreadMessageCount()));
            unread.setTextColor(Color.WHITE);
            unread.setBackgroundColor(Color.RED);
            unread.setPadding(pad / 2, 0, pad / 2, 0);
            row.addView(unread);
        }
        return row;
    }

    /** "系统消息" for SYSTEM, else the user's or group's name from the providers, else the id. */
    public static String getTitle(Conversation c) {
        String name = null;
        if (c.getConversationType() == Conversation.ConversationType.SYSTEM) {
            return "系统消息";
        } else if (c.getConversationType() == Conversation.ConversationType.GROUP) {
            Group group = RongIM.getInstance().getGroupInfo(c.getTargetId());
            if (group != null) name = group.getName();
        } else {
            UserInfo user = RongIM.getInstance().getUserInfo(c.getTargetId());
            if (user != null) name = user.getName();
        }
        return name == null || name.length() == 0 ? c.getTargetId() : name;
    }

    /** The text a message shows. */
    public static String describe(MessageContent content) {
        if (content instanceof TextMessage) return ((TextMessage) content).getContent();
        if (content instanceof LocationMessage) return "[位置] " + ((LocationMessage) content).getPoi();
        if (content instanceof InformationNotificationMessage) {
            return ((InformationNotificationMessage) content).getMessage();
        }
        return "";
    }
}
