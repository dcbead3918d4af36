/*
 * Removes one friend row from FriendListAdapter's swipe list: it requests deletion by the friend's
 * id, closes the swiped row, then drops the entry and redraws the list.
 */
package com.lorvizo.jushou.adapter;

import android.view.View;

class RemoveFriendClickListener implements View.OnClickListener {
    final FriendListAdapter.FriendHolder holder;
    final int position;

    RemoveFriendClickListener(FriendListAdapter.FriendHolder holder, int position) {
        this.holder = holder;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        // The id has to be read before remove(position), since afterwards that index refers to the
        // next friend.
        holder.deleteFriend(holder.adapter.mList.get(position).id);
        holder.adapter.swipeListView.closeAnimate(position);
        holder.adapter.mList.remove(position);
        holder.adapter.notifyDataSetChanged();
    }
}
