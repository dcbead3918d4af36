package com.lorvizo.jushou.adapter;

import android.view.View;

import com.lorvizo.jushou.widgets.ToastUtils;

/**
 * Click handler for MessageListAdapter that only shows a toast through the adapter's context.
 */
class EmptyMessageClickListener implements View.OnClickListener {
    final MessageListAdapter adapter;

    EmptyMessageClickListener(MessageListAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
        ToastUtils.show(adapter.mContext, "");
    }
}
