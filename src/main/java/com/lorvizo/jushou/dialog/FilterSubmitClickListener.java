/*
 * Submit handler for the filter popup: it closes the open popup, then reports the id of the
 * checked item in each grid, in the order type, gender, pay method. It holds the grids from the
 * build that created it and looks the items up in the helper's shared adapters.
 */
package com.lorvizo.jushou.dialog;

import android.view.View;
import android.widget.GridView;

import com.lorvizo.jushou.entity.ActTypeAndPayMethod;

class FilterSubmitClickListener implements View.OnClickListener {
	final FilterPopupHelper owner;
	final FilterPopupHelper.FilterCallback listener;
	final GridView typeGrid;
	final GridView genderGrid;
	final GridView payGrid;

	FilterSubmitClickListener(FilterPopupHelper owner,
			FilterPopupHelper.FilterCallback listener, GridView typeGrid,
			GridView genderGrid, GridView payGrid) {
		this.owner = owner;
		this.listener = listener;
		this.typeGrid = typeGrid;
		this.genderGrid = genderGrid;
		this.payGrid = payGrid;
	}

	@Override
	public void onClick(View arg0) {
		this.owner.dismissPopups();
		this.listener.onItemChecked(
				((ActTypeAndPayMethod) this.owner.typeAdapter
						.getItem(this.typeGrid.getCheckedItemPosition())).id,
				((ActTypeAndPayMethod) this.owner.genderAdapter
						.getItem(this.genderGrid.getCheckedItemPosition())).id,
				((ActTypeAndPayMethod) this.owner.payMethodAdapter
						.getItem(this.payGrid.getCheckedItemPosition())).id);
	}

}
