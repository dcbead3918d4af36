/*
 * Runs whenever the filter popup closes, whatever closed it, and forwards to the callback's
 * dismiss, so the callback must be non-null; it also logs.
 */
package com.lorvizo.jushou.dialog;

import android.widget.PopupWindow;

import com.lorvizo.jushou.util.Logger;

class FilterPopupDismissListener implements PopupWindow.OnDismissListener {
	final FilterPopupHelper owner;
	final FilterPopupHelper.FilterCallback listener;

	FilterPopupDismissListener(FilterPopupHelper owner,
			FilterPopupHelper.FilterCallback listener) {
		this.owner = owner;
		this.listener = listener;
	}

	@Override
	public void onDismiss() {
		this.listener.dismiss();
		Logger.log("dismiss");
	}
}
