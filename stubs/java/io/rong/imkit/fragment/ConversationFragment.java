// Stands in for RongCloud's conversation screen (io.rong.imkit.fragment.ConversationFragment).
package io.rong.imkit.fragment;

import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import io.rong.imkit.RongIM;
import io.rong.imkit.widget.adapter.ConversationListAdapter;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.UserInfo;
import io.rong.message.LocationMessage;
import io.rong.message.TextMessage;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/** The conversation named by the activity's intent data: rong://<package>/conversation/<type>?targetId=.. */
public class ConversationFragment extends Fragment implements Runnable {
    private Conversation.ConversationType type;
    private String targetId;
    private final List<Message> items = new ArrayList<>();
    private ArrayAdapter<Message> adapter;
    private EditText input;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Uri uri = getActivity().getIntent().getData();
        type = Conversation.ConversationType.valueOf(uri.getLastPathSegment().toUpperCase(Locale.US));
        targetId = uri.getQueryParameter("targetId");
        final Context context = getActivity();
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        ListView listView = new ListView(context);
        listView.setId(android.R.id.list);
        named(listView, "rc_message_list");
        listView.setTranscriptMode(AbsListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
        listView.setStackFromBottom(true);
        adapter = new ArrayAdapter<Message>(context, 0, items) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                return messageView(context, getItem(position));
            }
        };
        listView.setAdapter(adapter);
        root.addView(listView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));

        LinearLayout bar = new LinearLayout(context);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        input = new EditText(context);
        input.setId(android.R.id.edit);
        input.setHint("输入消息");
        named(input, "rc_input");
        Button location = new Button(context);
        location.setText("位置");
        named(location, "rc_location");
        Button send = new Button(context);
        send.setText("发送");
        named(send, "rc_send");
        bar.addView(input, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        bar.addView(location);
        bar.addView(send);
        root.addView(bar);

        final Conversation.ConversationType sendType = type;
        final String sendTarget = targetId;
        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String text = input.getText().toString().trim();
                if (text.length() == 0) return;
                RongIM.getInstance().sendMessage(sendType, sendTarget, TextMessage.obtain(text));
                input.setText("");
            }
        });
        location.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RongIM.LocationProvider provider = RongIM.getLocationProvider();
                if (provider == null) return;
                provider.onStartLocation(getActivity(), new RongIM.LocationProvider.LocationCallback() {
                    @Override
                    public void onSuccess(LocationMessage message) {
                        RongIM.getInstance().sendMessage(sendType, sendTarget, message);
                    }
                });
            }
        });
        return root;
    }

    /**
     * Each message is a plain name-and-text row, while the RongCloud kit's list also shows
     * portraits and draws images, voice and locations by message type.
     */
    private View messageView(Context context, final Message message) {
        int pad = (int) (8 * context.getResources().getDisplayMetrics().density);
        LinearLayout row = new LinearLayout(context);
        row.setOrientation(LinearLayout.VERTICAL);
        row.setPadding(pad, pad, pad, pad);
        boolean mine = message.getSenderUserId() != null
                && message.getSenderUserId().equals(client().getCurrentUserId());
        row.setGravity(mine ? Gravity.RIGHT : Gravity.LEFT);
        final UserInfo sender = senderOf(message);
        TextView name = new TextView(context);
        name.setTag("rc_sender");
        name.setText(sender.getName() == null ? sender.getUserId() : sender.getName());
        name.setTextColor(Color.GRAY);
        // The sender's name stands in for the portrait. Only onUserPortraitClick and
        // onMessageClick ever reach the behavior listener here, while the RongCloud kit also
        // reports portrait long clicks, message long clicks and link clicks.
        name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RongIM.ConversationBehaviorListener l = RongIM.getConversationBehaviorListener();
                if (l != null) l.onUserPortraitClick(getActivity(), type, sender);
            }
        });
        TextView body = new TextView(context);
        body.setTag("rc_content");
        body.setText(ConversationListAdapter.describe(message.getContent()));
        body.setTextSize(16);
        body.setTextColor(Color.BLACK);
        body.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RongIM.ConversationBehaviorListener l = RongIM.getConversationBehaviorListener();
                if (l != null) l.onMessageClick(getActivity(), v, message);
            }
        });
        row.addView(name);
        row.addView(body);
        return row;
    }

    /** The user info the message carries, else the providers', else the bare id. */
    private UserInfo senderOf(Message message) {
        UserInfo user = message.getContent() == null ? null : message.getContent().getUserInfo();
        if (user == null) user = RongIM.getInstance().getUserInfo(message.getSenderUserId());
        return user != null ? user : new UserInfo(message.getSenderUserId(), message.getSenderUserId(), null);
    }

    private static void named(View view, String name) {
        view.setTag(name);
        view.setContentDescription(name);
    }

    private RongIMClient client() {
        return RongIM.getInstance().getRongIMClient();
    }

    @Override
    public void onResume() {
        super.onResume();
        client().setOpenConversation(type, targetId);
        client().addWatcher(this);
        run();
    }

    @Override
    public void onPause() {
        super.onPause();
        client().setOpenConversation(null, null);
        client().removeWatcher(this);
    }

    /** Reloads the messages. */
    @Override
    public void run() {
        items.clear();
        items.addAll(client().getConversation(type, targetId).getMessages());
        adapter.notifyDataSetChanged();
    }
}
