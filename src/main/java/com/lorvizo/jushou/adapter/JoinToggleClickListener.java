/*
 * Toggles whether one hand-up entry is selected. Progress 0 on the button means unselected, so a
 * click from 0 starts the success animation and uses the select URL, while any other progress is
 * reset to 0 and uses the unselect URL.
 */
package com.lorvizo.jushou.adapter;

import android.view.View;

import com.lorvizo.jushou.api.ApiClient;
import com.lorvizo.jushou.entity.ActDetailEntity;

class JoinToggleClickListener implements View.OnClickListener {
    final HandUpAdapter.HandUpViewHolder holder;
    final ActDetailEntity.Obj obj;
    JoinToggleClickListener(HandUpAdapter.HandUpViewHolder holder, ActDetailEntity.Obj obj) {
        this.holder = holder;
        this.obj = obj;
    }

    @Override
    public void onClick(View v) {
        String url;
        if (holder.choiceButton.getProgress() == 0) {
            holder.adapter.simulateSuccessProgress(holder.choiceButton);
            url = ApiClient.activitySelectUrl(obj.join_id);
        } else {
            holder.choiceButton.setProgress(0);
            url = ApiClient.activityUnselectUrl(obj.join_id);
        }
        // The flag is read after the branch has changed the progress, so in the select branch it
        // depends on whether simulateSuccessProgress has already moved the progress off 0.
        holder.adapter.selectJoin(url, holder.choiceButton.getProgress() == 0);
    }
}
