/*
 * Dialog callback for the cancel-activity confirmation: OK asks the adapter to cancel the activity
 * by its id at the stored list position.
 */
package com.lorvizo.jushou.adapter;

import com.lorvizo.jushou.dialog.AlertDialogHelper;

class CancelActListener implements AlertDialogHelper.AlertListener {
    final CancelActClickListener parent;

    CancelActListener(CancelActClickListener parent) {
        this.parent = parent;
    }

    /**
     * Dismissing without OK leaves the activity untouched.
     */
    @Override
    public void onDismiss() {

    }

    @Override
    public void onOkClick() {
        parent.holder.adapter.cancelAct(parent.entity.id, parent.position);
    }
}
