/*
 * Shows activity types in a grid inside a bottom-anchored, full-width dialog. The constructor
 * builds the window once and fills the grid from the cached JuShouAct.actConfig. If that is null,
 * it requests the config, and the reply reaches the adapter through ActConfigCallback. show
 * attaches item and cancel handlers that report to an OnActTypeSelectedListener.
 */
package com.lorvizo.jushou.dialog;

import android.app.Dialog;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.GridView;

import com.lorvizo.jushou.JuShouAct;
import com.lorvizo.jushou.R;
import com.lorvizo.jushou.adapter.ActTypeAdapter;
import com.lorvizo.jushou.api.ApiCallback;
import com.lorvizo.jushou.api.ApiClient;
import com.lorvizo.jushou.entity.ActTypeAndPayMethod;

import java.util.TreeMap;

/**
 * 活动类型选择弹窗
 * 
 */
public class ActTypeDialog {

	Dialog dialog;

	Context context;

	ActTypeAdapter adapter;
	private GridView gridView;

	/**
	 * Field initializers run before the constructor body, so this callback already exists when
	 * setupDialog calls loadConfig.
	 */
	ApiCallback callback = new ActConfigCallback(this);

	public ActTypeDialog(Context context) {
		super();
		setupDialog(context);

	}

	private void setupDialog(Context context) {
		this.context = context;
		// setupDialog is called only from the constructor, where dialog is still null, so this
		// setup runs once per instance.
		if (dialog == null) {
			dialog = new Dialog(context, R.style.MyDialogStyleBottom);
			dialog.setContentView(R.layout.dialog_act_type);
			gridView = (GridView) dialog.findViewById(R.id.gridview);
			adapter = new ActTypeAdapter(context);
			gridView.setAdapter(adapter);

			Window window = dialog.getWindow();
			WindowManager.LayoutParams layoutParams = dialog.getWindow()
					.getAttributes();
			window.setGravity(Gravity.BOTTOM);

			DisplayMetrics dm = new DisplayMetrics();
			dialog.getWindow().getWindowManager().getDefaultDisplay()
					.getMetrics(dm);
			layoutParams.width = dm.widthPixels;

			window.setAttributes(layoutParams);
		}

		if (JuShouAct.actConfig == null) {
			loadConfig();
		} else {
			adapter.updata(JuShouAct.actConfig.activity_types);
		}
	}

	private void loadConfig() {
		callback.setCacheKey("config");
		TreeMap<String, String> params = new TreeMap<String, String>();
		ApiClient.getRequest(ApiClient.activityConfig, params, callback);
	}

	public void show(OnActTypeSelectedListener listener) {
		// With a null listener no handlers are set, and the dialog is shown anyway.
		if (listener != null) {
			gridView.setOnItemClickListener(new ActTypeItemClickListener(this,
					listener));
			dialog.findViewById(R.id.btn_cancel).setOnClickListener(
					new ActTypeCancelClickListener(this, listener));
		}
		dialog.show();
	}

	public interface OnActTypeSelectedListener {
		/**
		 * 回调函数
		 * 
		 * @param actTypeAndPayMethod
		 */
		void onItemClick(ActTypeAndPayMethod actTypeAndPayMethod);

		/**
		 * Called only from the cancel button, not when an item is picked.
		 */
		void onDismiss();
	}
}
