/*
 * Grid item handler for ActTypeDialog: it closes the dialog, then passes the tapped item to the
 * listener. The adapter's getItem must return an ActTypeAndPayMethod or the cast fails; onDismiss
 * is not called on this path.
 */
package com.lorvizo.jushou.dialog;

import android.view.View;
import android.widget.AdapterView;

import com.lorvizo.jushou.entity.ActTypeAndPayMethod;

class ActTypeItemClickListener implements AdapterView.OnItemClickListener {
	final ActTypeDialog owner;
	final ActTypeDialog.OnActTypeSelectedListener listener;

	ActTypeItemClickListener(ActTypeDialog owner,
			ActTypeDialog.OnActTypeSelectedListener listener) {
		this.owner = owner;
		this.listener = listener;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long arg3) {
		this.owner.dialog.dismiss();
		this.listener.onItemClick((ActTypeAndPayMethod) parent.getAdapter()
				.getItem(position));
	}

}
