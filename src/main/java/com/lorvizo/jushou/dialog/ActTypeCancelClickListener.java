/*
 * Cancel-button handler for ActTypeDialog: it closes the dialog, then tells the caller through
 * onDismiss; the dialog attaches it only when the listener is non-null.
 */
package com.lorvizo.jushou.dialog;

import android.view.View;

class ActTypeCancelClickListener implements View.OnClickListener {
	final ActTypeDialog owner;
	final ActTypeDialog.OnActTypeSelectedListener listener;

	ActTypeCancelClickListener(ActTypeDialog owner,
			ActTypeDialog.OnActTypeSelectedListener listener) {
		this.owner = owner;
		this.listener = listener;
	}

	@Override
	public void onClick(View arg0) {
		this.owner.dialog.dismiss();
		this.listener.onDismiss();
	}

}
