// Stands in for RongCloud's conversation list screen (io.rong.imkit.fragment.ConversationListFragment).
package io.rong.imkit.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import io.rong.imkit.RongIM;
import io.rong.imkit.widget.adapter.ConversationListAdapter;
import io.rong.imlib.model.Conversation;

public class ConversationListFragment extends Fragment implements Runnable {
    private ConversationListAdapter adapter;
    private ListView listView;

    public void setAdapter(ConversationListAdapter adapter) {
        this.adapter = adapter;
        if (listView != null) listView.setAdapter(adapter);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Context context = getActivity();
        FrameLayout root = new FrameLayout(context);
        listView = new ListView(context);
        listView.setId(android.R.id.list);
        listView.setTag("rc_conversation_list");
        listView.setContentDescription("rc_conversation_list");
        TextView empty = new TextView(context);
        empty.setText("暂无会话");
        empty.setGravity(Gravity.CENTER);
        root.addView(listView);
        root.addView(empty);
        listView.setEmptyView(empty);
        if (adapter == null) adapter = new ConversationListAdapter(context);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Conversation c = (Conversation) parent.getItemAtPosition(position);
                RongIM.getInstance().startConversation(getActivity(), c.getConversationType(), c.getTargetId(),
                        ConversationListAdapter.getTitle(c));
            }
        });
        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
        RongIM.getInstance().getRongIMClient().addWatcher(this);
        run();
    }

    @Override
    public void onPause() {
        super.onPause();
        RongIM.getInstance().getRongIMClient().removeWatcher(this);
    }

    /** Reloads the list. */
    @Override
    public void run() {
        if (adapter != null) adapter.notifyDataSetChanged();
    }
}
