/*
 * Asks the user to confirm cancelling one activity row in ActListAdapterMine. The dialog's OK
 * button is wired to CancelActListener, which reads this listener's entity and position to do the
 * cancel.
 */
package com.lorvizo.jushou.adapter;

import android.view.View;

import com.lorvizo.jushou.R;
import com.lorvizo.jushou.dialog.AlertDialogHelper;
import com.lorvizo.jushou.entity.ActEntity;

class CancelActClickListener implements View.OnClickListener {
    final ActListAdapterMine.MineHolder holder;
    final ActEntity entity;
    final int position;

    CancelActClickListener(ActListAdapterMine.MineHolder holder, ActEntity entity, int position) {
        this.holder = holder;
        this.entity = entity;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        // Nothing is cancelled here; the work happens only after the user confirms.
        new AlertDialogHelper(holder.adapter.mContext, R.mipmap.alert_icon, "是否要取消该活动？", "确定", "取消", new CancelActListener(this)).show();
    }
}
