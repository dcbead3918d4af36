package com.lorvizo.jushou.adapter;

import android.view.View;

import com.lorvizo.jushou.widgets.ToastUtils;

/**
 * Click handler for MessageListAdapter0 that only shows a toast through the adapter's context.
 */
class EmptyMessageClickListener implements View.OnClickListener {
    final com.lorvizo.jushou.adapter.MessageListAdapter0 adapter;

    EmptyMessageClickListener(com.lorvizo.jushou.adapter.MessageListAdapter0 adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
        ToastUtils.showToast(adapter.mContext, "");
    }
}
