/*
 * Opens the group chat attached to an activity row in ActListAdapterMine through IMUtils, using
 * the adapter's context.
 */
package com.lorvizo.jushou.adapter;

import android.view.View;

import com.lorvizo.jushou.entity.ActEntity;
import com.lorvizo.jushou.fragment.im.IMUtils;

class ChatGroupClickListener implements View.OnClickListener {
    final ActListAdapterMine.MineHolder holder;
    final ActEntity entity;

    ChatGroupClickListener(ActListAdapterMine.MineHolder holder, ActEntity entity) {
        this.holder = holder;
        this.entity = entity;
    }

    @Override
    public void onClick(View v) {
        // Activities without chat_info make the click do nothing.
        if (entity.chat_info != null)
            IMUtils.startGroupChat(holder.adapter.mContext, entity.chat_info);
    }
}
