/*
 * Touch handler on the list popup's root view: any touch there closes the showing popup through
 * dismissPopups, and returning false lets the touch go on to other handlers.
 */
package com.lorvizo.jushou.dialog;

import android.annotation.SuppressLint;
import android.view.MotionEvent;
import android.view.View;

class ListPopupTouchListener implements View.OnTouchListener {
	final FilterPopupHelper helper;

	ListPopupTouchListener(FilterPopupHelper helper) {
		this.helper = helper;
	}

	@SuppressLint("ClickableViewAccessibility")
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		helper.dismissPopups();
		return false;
	}
}
