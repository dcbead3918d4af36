package com.lorvizo.jushou.adapter;

import android.content.Context;

import io.rong.imkit.widget.adapter.ConversationListAdapter;

/**
 * Keeps its context for EmptyMessageClickListener. All other behaviour comes from
 * ConversationListAdapter.
 */
public class MessageListAdapter extends ConversationListAdapter {
    Context mContext;

    public MessageListAdapter(Context context) {
        super(context);
        mContext = context;
    }
}
