/*
 * Cancel-button handler for AlertDialogHelper: it closes the dialog first, then calls onDismiss
 * only when a listener was given, so a null listener just closes it.
 */
package com.lorvizo.jushou.dialog;

import android.view.View;

class AlertCancelClickListener implements View.OnClickListener {
	final AlertDialogHelper owner;
	final AlertDialogHelper.AlertListener listener;

	AlertCancelClickListener(AlertDialogHelper owner,
			AlertDialogHelper.AlertListener listener) {
		this.owner = owner;
		this.listener = listener;
	}

	@Override
	public void onClick(View arg0) {
		this.owner.dialog.dismiss();
		if (this.listener != null) {
			this.listener.onDismiss();
		}
	}

}
