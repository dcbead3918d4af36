/*
 * Sends the accept action for a friend request through the adapter's network method with status
 * "3"; AddFriendCallback maps that status to pending_status "1" on success.
 */
package com.lorvizo.jushou.adapter;

import android.view.View;

import com.lorvizo.jushou.entity.UserEntity;

class FriendAcceptClickListener implements View.OnClickListener {
    final FriendListNewAdapter.FriendViewHolder holder;
    final UserEntity user;

    FriendAcceptClickListener(FriendListNewAdapter.FriendViewHolder holder, UserEntity user) {
        this.holder = holder;
        this.user = user;
    }

    @Override
    public void onClick(View v) {
        holder.adapter.network(user, "3");
    }
}
