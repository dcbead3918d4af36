package com.lorvizo.jushou.adapter;

import android.content.Context;

import io.rong.imkit.widget.adapter.ConversationListAdapter;

/**
 * Adds nothing of its own. All behaviour comes from ConversationListAdapter.
 */
public class MessageListAdapter extends ConversationListAdapter {
    public MessageListAdapter(Context context) {
        super(context);
    }
}
