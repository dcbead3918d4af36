/*
 * Builds a square alert dialog with an icon above a title and up to two buttons, each hidden when
 * its text is empty. A button click closes the dialog and reaches the optional AlertListener
 * through AlertOkClickListener or AlertCancelClickListener. show only displays the dialog built in
 * the constructor.
 */
package com.lorvizo.jushou.dialog;

import android.app.Dialog;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.lorvizo.jushou.R;
import com.lorvizo.jushou.util.CommonUtils;

public class AlertDialogHelper {

	Dialog dialog;

	public interface AlertListener {
		void onOkClick();

		void onDismiss();
	}

	public AlertDialogHelper(Context context, int iconResId, String title,
			String okText, String cancelText, AlertListener listener) {
		super();
		build(context, iconResId, title, okText, cancelText, listener);
	}

	private void build(Context context, int iconResId, String title,
			String okText, String cancelText, AlertListener listener) {
		if (dialog == null) {
			dialog = new Dialog(context, R.style.MyDialogStyleBottom);
			dialog.setContentView(R.layout.dialog_alert);
			TextView ok = (TextView) dialog.findViewById(R.id.btn_ok);
			TextView cancel = (TextView) dialog.findViewById(R.id.btn_cancel);
			TextView titleView = (TextView) dialog.findViewById(R.id.tv_title);
			titleView.setText("" + title);
			// The icon resource goes in the top slot, above the title text; 0 leaves the other
			// three sides empty.
			titleView.setCompoundDrawablesWithIntrinsicBounds(0, iconResId, 0,
					0);

			if (CommonUtils.isNotEmpty(okText)) {
				ok.setText(okText);
				ok.setOnClickListener(new AlertOkClickListener(this, listener));
			} else {
				// A button without text is removed from the layout, and its click listener is
				// never set.
				ok.setVisibility(View.GONE);
			}
			if (CommonUtils.isNotEmpty(cancelText)) {
				cancel.setText(cancelText);
				cancel.setOnClickListener(new AlertCancelClickListener(this,
						listener));
			} else {
				cancel.setVisibility(View.GONE);
			}

			Window window = dialog.getWindow();
			WindowManager.LayoutParams layoutParams = dialog.getWindow()
					.getAttributes();

			DisplayMetrics dm = new DisplayMetrics();
			dialog.getWindow().getWindowManager().getDefaultDisplay()
					.getMetrics(dm);
			// Three quarters of the display width, multiplied before dividing: 1080 px gives 3240
			// / 4 = 810.
			layoutParams.width = dm.widthPixels * 3 / 4;
			// The height copies the width, so the dialog is square, e.g. 810 by 810.
			layoutParams.height = layoutParams.width;

			window.setAttributes(layoutParams);
		}
	}

	public void show() {
		dialog.show();
	}
}
