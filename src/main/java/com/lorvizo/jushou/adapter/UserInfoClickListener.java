/*
 * Opens UserInfoFragment inside SubPageAct for the user shown in a hand-up row, putting the
 * fragment class name and the user's id under "arg0" in a Bundle. Unlike PublishClickListener, it
 * starts from the adapter's context rather than from a fragment.
 */
package com.lorvizo.jushou.adapter;

import android.os.Bundle;
import android.view.View;

import com.lorvizo.jushou.SubPageAct;
import com.lorvizo.jushou.entity.UserEntity;
import com.lorvizo.jushou.fragment.UserInfoFragment;

class UserInfoClickListener implements View.OnClickListener {
    final HandUpAdapter.HandUpViewHolder holder;
    final UserEntity user;
    UserInfoClickListener(HandUpAdapter.HandUpViewHolder holder, UserEntity user) {
        this.holder = holder;
        this.user = user;
    }

    @Override
    public void onClick(View v) {
        Bundle b = new Bundle();
        b.putString("className", UserInfoFragment.class.getName());
        b.putString("arg0", user.id);
        SubPageAct.start(holder.adapter.mContext, b);
    }
}
