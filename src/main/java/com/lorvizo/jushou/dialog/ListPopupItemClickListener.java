/*
 * Row handler for the list popup: it records the tapped position in checkAdapter.checkedPos and
 * closes the popup. It then passes the row's adapter item, not an id, to onItemChecked.
 */
package com.lorvizo.jushou.dialog;

import android.view.View;
import android.widget.AdapterView;

class ListPopupItemClickListener implements AdapterView.OnItemClickListener {
	final FilterPopupHelper owner;
	final FilterPopupHelper.FilterCallback listener;

	ListPopupItemClickListener(FilterPopupHelper owner,
			FilterPopupHelper.FilterCallback listener) {
		this.owner = owner;
		this.listener = listener;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long arg3) {
		this.owner.checkAdapter.checkedPos = position;
		this.owner.dismissPopups();
		this.listener.onItemChecked(parent.getAdapter().getItem(position));
	}
}
