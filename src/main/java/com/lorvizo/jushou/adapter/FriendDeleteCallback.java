/*
 * Reports the result of a friend-deletion request made from FriendListAdapter. Both failure and
 * success only toast the server's message through the adapter's context; neither branch touches
 * the list.
 */
package com.lorvizo.jushou.adapter;

import com.lorvizo.jushou.api.ApiCallback;
import com.lorvizo.jushou.entity.BaseEntity;
import com.lorvizo.jushou.widgets.ToastUtils;

class FriendDeleteCallback extends ApiCallback<BaseEntity> {
    final FriendListAdapter.FriendHolder holder;

    FriendDeleteCallback(FriendListAdapter.FriendHolder holder) {
        this.holder = holder;
    }

    @Override
    public void doFailure(BaseEntity response) {
        ToastUtils.show(holder.adapter.mContext, response.getMsg());
    }

    @Override
    public void doSuccess(BaseEntity response) {
        ToastUtils.show(holder.adapter.mContext, response.getMsg());
    }
}
