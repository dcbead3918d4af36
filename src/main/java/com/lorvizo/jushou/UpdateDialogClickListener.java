/*
 * Handles the update dialog's button. For a forced update it closes the dialog and finishes
 * JuShouAct. Otherwise it records the offered version in CacheStore under "IgnoredVersion" and
 * only closes the dialog.
 */
package com.lorvizo.jushou;

import android.content.DialogInterface;

import com.lorvizo.jushou.util.CacheStore;
import com.lorvizo.jushou.entity.UpdateEntity;

class UpdateDialogClickListener implements DialogInterface.OnClickListener {
    final JuShouAct mainAct;
    final UpdateEntity updateEntity;

    UpdateDialogClickListener(JuShouAct mainAct, UpdateEntity updateEntity) {
        this.mainAct = mainAct;
        this.updateEntity = updateEntity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (updateEntity.getForceUpdate()) {
            dialog.dismiss();
            mainAct.finish();
        } else {
            CacheStore.put("IgnoredVersion", updateEntity.version);
            dialog.dismiss();
        }
    }
}
