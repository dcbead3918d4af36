/*
 * Turns a choice in the activity-type dialog into a new sub-page. The selected type and payment
 * method go into a Bundle, and SubPageAct is started to show PublishActFragment.
 */
package com.lorvizo.jushou;

import android.os.Bundle;

import com.lorvizo.jushou.dialog.ActTypeDialog;
import com.lorvizo.jushou.entity.ActTypeAndPayMethod;
import com.lorvizo.jushou.fragment.PublishActFragment;

class ActTypeSelectListener implements ActTypeDialog.OnActTypeSelectedListener {
    final JuShouAct mainAct;

    ActTypeSelectListener(JuShouAct mainAct) {
        this.mainAct = mainAct;
    }

    @Override
    public void onItemClick(ActTypeAndPayMethod actTypeAndPayMethod) {
        Bundle args = new Bundle();
        // SubPageAct receives the fragment class by name under "className" and its argument under
        // "arg0", the same keys the other listeners here use.
        args.putString("className", PublishActFragment.class.getName());
        args.putSerializable("arg0", actTypeAndPayMethod);
        SubPageAct.start(mainAct, args);
    }

    @Override
    public void onDismiss() {

    }
}
