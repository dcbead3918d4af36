/*
 * Opens the user info page for a clicked view: it passes UserInfoFragment's class name and the
 * view's tag text to SubPageAct, using the holder's adapter context.
 */
package com.lorvizo.jushou.adapter;

import android.os.Bundle;
import android.view.View;

import com.lorvizo.jushou.SubPageAct;
import com.lorvizo.jushou.fragment.UserInfoFragment;

class OpenUserInfoListener implements View.OnClickListener {

    @Override
    public void onClick(View v) {
        Bundle params = new Bundle();
        params.putString("className", UserInfoFragment.class.getName());
        // The clicked view must carry a tag, or toString throws.
        params.putString("arg0", v.getTag().toString());
        SubPageAct.start(holder.adapter.mContext, params);
    }

    final ActListAdapter.ActHolder holder;

    OpenUserInfoListener(ActListAdapter.ActHolder holder) {
        this.holder = holder;
    }
}
