/*
 * Sends the reject action for a friend request through the adapter's network method with status
 * "5"; on success AddFriendCallback turns any status other than "3" into pending_status "3".
 */
package com.lorvizo.jushou.adapter;

import android.view.View;

import com.lorvizo.jushou.entity.UserEntity;

class FriendRejectClickListener implements View.OnClickListener {
    final FriendListNewAdapter.FriendViewHolder holder;
    final UserEntity user;

    FriendRejectClickListener(FriendListNewAdapter.FriendViewHolder holder, UserEntity user) {
        this.holder = holder;
        this.user = user;
    }

    @Override
    public void onClick(View v) {
        holder.adapter.network(user, "5");
    }
}
