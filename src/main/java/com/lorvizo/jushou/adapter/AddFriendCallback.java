/*
 * Handles the server reply to a friend-request action from FriendListNewAdapter. On a non-null
 * success it flips the user's pending_status locally, redraws the list, sets the hosting
 * Activity's result to 1002 and toasts the server message; on failure it only toasts.
 */
package com.lorvizo.jushou.adapter;

import android.app.Activity;

import com.lorvizo.jushou.api.ApiCallback;
import com.lorvizo.jushou.entity.BaseEntity;
import com.lorvizo.jushou.entity.UserEntity;
import com.lorvizo.jushou.widgets.ToastUtils;

class AddFriendCallback extends ApiCallback<BaseEntity> {
    final FriendListNewAdapter adapter;
    final UserEntity user;
    final String status;

    AddFriendCallback(FriendListNewAdapter adapter, UserEntity user, String status) {
        this.adapter = adapter;
        this.user = user;
        this.status = status;
    }

    @Override
    public void doFailure(BaseEntity response) {
        ToastUtils.show(adapter.mContext, response.getMsg());
    }

    @Override
    public void doSuccess(BaseEntity response) {
        if (response != null) {
            // Status "3" (sent by FriendAcceptClickListener) becomes pending_status "1"; any other
            // status, such as "5" from FriendRejectClickListener, becomes "3".
            user.pending_status = (status.equals("3") ? "1" : "3");
            adapter.notifyDataSetChanged();
            // setResult is only possible when the adapter's context is an Activity.
            if (adapter.mContext instanceof Activity) {
                ((Activity) adapter.mContext).setResult(1002);
            }
            ToastUtils.show(adapter.mContext, response.getMsg());
        }
    }
}
