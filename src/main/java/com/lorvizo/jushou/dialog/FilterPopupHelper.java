/*
 * Manages two full-screen popups shown below an anchor view: a single-choice list and a filter
 * with type, gender and pay-method grids. Each popup is built on first show and reused; the grids
 * take their options from the cached JuShouAct.actConfig. Background touches, row picks and the
 * submit button all close the open popup through dismissPopups.
 */
package com.lorvizo.jushou.dialog;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lorvizo.jushou.JuShouAct;
import com.lorvizo.jushou.R;
import com.lorvizo.jushou.adapter.CheckAdapter;
import com.lorvizo.jushou.adapter.FilterButtonsAdapter;
import com.lorvizo.jushou.entity.ActConfigEntity;
import com.lorvizo.jushou.entity.ActTypeAndPayMethod;
import com.lorvizo.jushou.fragment.BaseFragment;

import java.util.ArrayList;
import java.util.List;

public class FilterPopupHelper {

	private LayoutInflater inflater;

	private Activity activity;

	private PopupWindow listPopup;
	private PopupWindow filterPopup;

	/**
	 * ListPopupItemClickListener writes the tapped row into this adapter's checkedPos.
	 */
	CheckAdapter checkAdapter;

	/**
	 * Created together on the first filter build and kept across rebuilds, so their checked
	 * positions survive; FilterSubmitClickListener looks up the chosen items in them.
	 */
	FilterButtonsAdapter typeAdapter;
	FilterButtonsAdapter payMethodAdapter;
	FilterButtonsAdapter genderAdapter;

	public FilterPopupHelper(BaseFragment fragment) {
		super();
		this.activity = fragment.getActivity();
		this.inflater = LayoutInflater.from(this.activity);
	}

	@SuppressLint("InflateParams")
	private PopupWindow buildListPopup(FilterCallback listener) {
		// Reuse path: dismissing first makes sure the window is not showing when showAsDropDown
		// runs again. The listener passed now is not used, because the handlers keep the one from
		// the first build.
		if (listPopup != null) {
			listPopup.dismiss();
			return listPopup;
		}
		View view = this.inflater.inflate(R.layout.layout_pop_list, null,
				false);

		ListView listView = (ListView) view.findViewById(R.id.list0);
		this.checkAdapter = new CheckAdapter(this.activity);
		this.checkAdapter.initData();
		listView.setAdapter(this.checkAdapter);
		listView.setItemChecked(this.checkAdapter.checkedPos, true);
		listView.setOnItemClickListener(new ListPopupItemClickListener(this,
				listener));

		listPopup = new PopupWindow(view, LayoutParams.FILL_PARENT,
				LayoutParams.FILL_PARENT, true);
		listPopup.setOutsideTouchable(false);
		listPopup.setOnDismissListener(new ListPopupDismissListener(this,
				listener));
		listPopup.setAnimationStyle(R.style.AnimationFadeIn);
		listPopup.setBackgroundDrawable(new BitmapDrawable());
		// A touch on the root view that no child consumes closes the popup.
		view.setOnTouchListener(new ListPopupTouchListener(this));

		return listPopup;
	}

	/**
	 * Closes at most one popup per call: the list popup if it is showing, otherwise the filter
	 * popup.
	 */
	final void dismissPopups() {
		if (listPopup != null && listPopup.isShowing()) {
			listPopup.dismiss();
		} else if (filterPopup != null && filterPopup.isShowing()) {
			filterPopup.dismiss();
		}
	}

	@SuppressLint("InflateParams")
	private PopupWindow buildFilterPopup(FilterCallback listener) {
		// typeAdapter is non-null here because the build that first sets filterPopup also creates
		// it.
		if (filterPopup != null) {
			filterPopup.dismiss();
			// A popup built before the config loaded has empty grids and is built again.
			if (!typeAdapter.isEmpty()) return filterPopup;
		}
		View view = this.inflater
				.inflate(R.layout.layout_pop_filter, null, false);
		View.OnTouchListener touchListener = new FilterPopupTouchListener(this);

		filterPopup = new PopupWindow(view, LayoutParams.FILL_PARENT,
				LayoutParams.FILL_PARENT, true);
		filterPopup.setOutsideTouchable(false);
		filterPopup.setOnDismissListener(new FilterPopupDismissListener(this,
				listener));
		filterPopup.setAnimationStyle(R.style.AnimationFadeIn);
		filterPopup.setBackgroundDrawable(new BitmapDrawable());

		view.setOnTouchListener(touchListener);
		GridView typeGrid = (GridView) view.findViewById(R.id.gridView0);
		GridView genderGrid = (GridView) view.findViewById(R.id.gridView1);
		GridView payMethodGrid = (GridView) view.findViewById(R.id.gridView2);
		TextView submitBtn = (TextView) view.findViewById(R.id.submitBtn);

		if (typeAdapter == null) {
			typeAdapter = new FilterButtonsAdapter(activity);
			genderAdapter = new FilterButtonsAdapter(activity);
			payMethodAdapter = new FilterButtonsAdapter(activity);
		}
		typeGrid.setAdapter(typeAdapter);
		genderGrid.setAdapter(this.genderAdapter);
		payMethodGrid.setAdapter(this.payMethodAdapter);

		// 初始化适配器数据
		ActConfigEntity config = JuShouAct.actConfig;
		if (config != null) {
			// A single "不限" entry, with no id set here, heads all three lists, and the same object
			// is shared by them.
			ActTypeAndPayMethod typeAndPayMethod = new ActTypeAndPayMethod();
			typeAndPayMethod.name = "不限";
			List<ActTypeAndPayMethod> activity_types = new ArrayList<ActTypeAndPayMethod>();
			activity_types.add(0, typeAndPayMethod);
			// Example: a config with three activity types gives four items, with "不限" at position
			// 0 and the types at positions 1 to 3.
			activity_types.addAll(config.activity_types);
			typeAdapter.updata(activity_types);
			typeGrid.setItemChecked(this.typeAdapter.checkedPos, true);

			List<ActTypeAndPayMethod> genders = new ArrayList<ActTypeAndPayMethod>();
			genders.add(typeAndPayMethod);
			ActTypeAndPayMethod male = new ActTypeAndPayMethod();
			male.name = "男";
			male.id = "1";
			genders.add(male);
			ActTypeAndPayMethod female = new ActTypeAndPayMethod();
			female.name = "女";
			female.id = "2";
			genders.add(female);
			this.genderAdapter.updata(genders);
			genderGrid.setItemChecked(this.genderAdapter.checkedPos, true);

			List<ActTypeAndPayMethod> payMethods = new ArrayList<ActTypeAndPayMethod>();
			payMethods.add(0, typeAndPayMethod);
			payMethods.addAll(config.pay_methods);
			this.payMethodAdapter.updata(payMethods);
			payMethodGrid
					.setItemChecked(this.payMethodAdapter.checkedPos, true);
		}

		// The submit handler gets this build's grids, so it reads the checked positions of the
		// views now in the popup.
		submitBtn.setOnClickListener(new FilterSubmitClickListener(this,
				listener, typeGrid, genderGrid, payMethodGrid));

		return filterPopup;
	}

	public void showListPopup(View parent, FilterCallback listener) {
		buildListPopup(listener).showAsDropDown(parent);
	}

	public void showFilterPopup(View parent, FilterCallback listener) {
		buildFilterPopup(listener).showAsDropDown(parent);
	}

	public interface FilterCallback {
		/**
		 * The list popup passes the tapped item object, and the filter submit passes three ids in
		 * the order type, gender, pay method.
		 */
		void onItemChecked(Object... objs);

		/**
		 * Called from the dismiss listeners of both popups.
		 */
		void dismiss();
	}

}
