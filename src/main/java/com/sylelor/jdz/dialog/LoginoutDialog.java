/*
 * Builds and shows a centred logout confirmation dialog at 80% of the screen width, with a
 * transparent, padding-free window. Each of the two buttons reports to the caller and then closes
 * the dialog. Outside touches are ignored, so only a button or the back key ends it. Every call
 * builds a new dialog and also keeps it in a static field.
 */
package com.sylelor.jdz.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sylelor.jdz.R;

/**
 * 退出登录确认框
 *
 */
public class LoginoutDialog {
	private static Dialog dlg;
	private LoginoutDialog(){}
	/**
	 * context must be an Activity. Confirm reports 1, cancel reports 0; both close the dialog.
	 */
	public static Dialog showSheet(final Context context,final OnActionSheetSelected actionSheetSelected, DialogInterface.OnCancelListener cancelListener) {
		//初始化
		final Dialog dlg = LoginoutDialog.dlg = new Dialog(context,R.style.dialog);
		LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		LinearLayout layout = (LinearLayout)inflater.inflate(R.layout.loginout_dialog, null);
		@SuppressWarnings("deprecation")
		WindowManager windowManager = ((Activity)context).getWindowManager();
		Window dialogWindow = dlg.getWindow();
		@SuppressWarnings("deprecation")
		Display display = windowManager.getDefaultDisplay();
		// No padding; the width is 80% of the screen.
		dialogWindow.getDecorView().setPadding(0, 0, 0, 0);
		dialogWindow.getDecorView().setBackgroundColor(Color.TRANSPARENT);
		WindowManager.LayoutParams params = dlg.getWindow().getAttributes();
		// On a 1080-pixel-wide display this gives (int)(1080 * 0.8) = 864 pixels. The cast drops
		// any fraction.
		params.width = (int) (display.getWidth() * 0.8);
		dlg.getWindow().setAttributes(params);
		
		//初始化
		TextView tv_confirm = (TextView) layout.findViewById(R.id.tv_confirm);
		TextView tv_cancel = (TextView) layout.findViewById(R.id.tv_cancel);
		tv_confirm.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The callback runs before dismiss, so the caller acts while the dialog is still
				// showing.
				actionSheetSelected.onClick(1);
				dlg.dismiss();
			}
		});
		tv_cancel.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				actionSheetSelected.onClick(0);
				dlg.dismiss();
			}
		});
		
		//设置Dialog的布局位置
		Window window = dlg.getWindow();
		WindowManager.LayoutParams lp = window.getAttributes();
		lp.x = 0;//设置x轴位置
		lp.gravity=Gravity.CENTER;
		dlg.onWindowAttributesChanged(lp);
		// Outside touches do nothing. The back key still cancels, which calls only cancelListener
		// and never actionSheetSelected with 0.
		dlg.setCanceledOnTouchOutside(false);
		// With a null listener, a back-key cancel simply closes the dialog and reports nothing.
		if(cancelListener != null)
			dlg.setOnCancelListener(cancelListener);
		dlg.setContentView(layout);
		dlg.show();
		return dlg;
	}
	
	public interface OnActionSheetSelected{
		void onClick(int whichButton);
	}
	
}
