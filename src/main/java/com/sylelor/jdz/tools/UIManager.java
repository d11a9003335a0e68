/*
 * Builds the shared loading dialog in code and hides dialogs. Callers make the dialog with
 * getLoadingDialog, show it themselves and pass it to toggleDialog to hide it.
 */
package com.sylelor.jdz.tools;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.sylelor.jdz.R;

/**
 * 界面公共部分：加载框
 */
public class UIManager {

	/**
	 * 加载框：转圈加“加载中”文字，点外面不关闭
	 */
	public static Dialog getLoadingDialog(Context context) {
		LinearLayout layout = new LinearLayout(context);
		layout.setGravity(Gravity.CENTER_VERTICAL);
		// Padding is in raw pixels, not dp; the background is black with alpha 0xcc, so it is
		// partly see-through.
		layout.setPadding(40, 30, 40, 30);
		layout.setBackgroundColor(0xcc000000);
		layout.addView(new ProgressBar(context));
		TextView tv = new TextView(context);
		tv.setText(R.string.loading);
		tv.setTextColor(Color.WHITE);
		layout.addView(tv);
		Dialog dialog = new Dialog(context, R.style.dialog);
		dialog.setContentView(layout);
		// Only touches outside are blocked; the dialog's default cancelable setting still lets the
		// back key close it.
		dialog.setCanceledOnTouchOutside(false);
		return dialog;
	}

	/**
	 * 显示中则关闭
	 */
	public static void toggleDialog(Dialog dialog) {
		// It never shows a dialog; on a dialog already hidden it does nothing.
		if (dialog.isShowing()) {
			dialog.dismiss();
		}
	}
}
