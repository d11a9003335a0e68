/*
 * Shows a centered confirm dialog with a message and two buttons: cancel reports 0 and sure
 * reports 1 to the caller, and either click then closes the dialog. The window spans the full
 * display width, less 20 pixels of decor padding on each side, and outside touches do not close
 * it. The newest dialog is held in a static field so disMissDialog can close it from elsewhere.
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

public class AlipayDialog {
	/**
	 * Holds only the most recent dialog; each showSheet call replaces it.
	 */
	private static Dialog dlg;
	private AlipayDialog(){}
	public static Dialog showSheet(final Context context,String msg,final OnActionSheetSelected actionSheetSelected, DialogInterface.OnCancelListener cancelListener) {
		//初始化
		final Dialog dlg = AlipayDialog.dlg = new Dialog(context,R.style.dialog);
		LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		LinearLayout layout = (LinearLayout)inflater.inflate(R.layout.activity_alipay_dialog, null);
		@SuppressWarnings("deprecation")
		WindowManager windowManager = ((Activity)context).getWindowManager();
		Window dialogWindow = dlg.getWindow();
		@SuppressWarnings("deprecation")
		Display display = windowManager.getDefaultDisplay();
		dialogWindow.getDecorView().setPadding(20, 0, 20, 0);
		dialogWindow.getDecorView().setBackgroundColor(Color.TRANSPARENT);
		WindowManager.LayoutParams params = dlg.getWindow().getAttributes();
		params.width = display.getWidth();
		dlg.getWindow().setAttributes(params);
		
		//初始化
		TextView tv_alipay_dialog_cancel = (TextView) layout.findViewById(R.id.tv_alipay_dialog_cancel);
		TextView tv_alipay_dialog_sure = (TextView) layout.findViewById(R.id.tv_alipay_dialog_sure);
		TextView tv_message_info = (TextView) layout.findViewById(R.id.tv_message_info);
		// msg goes straight into the TextView; a null message shows as empty text.
		tv_message_info.setText(msg);
		tv_alipay_dialog_cancel.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The callback runs before dismiss, so a callback that throws leaves the dialog
				// open.
				actionSheetSelected.onClick(0);
				dlg.dismiss();
			}
		});
		tv_alipay_dialog_sure.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				actionSheetSelected.onClick(1);
				dlg.dismiss();
			}
		});
		
		//设置Dialog的布局位置
		Window window = dlg.getWindow();
		WindowManager.LayoutParams lp = window.getAttributes();
		lp.x = 0;//设置x轴位置
		lp.gravity=Gravity.CENTER;
		
		dlg.onWindowAttributesChanged(lp);
		// Only outside touches are blocked; setCancelable is not called, so the back key can still
		// cancel the dialog and reach cancelListener when one is given.
		dlg.setCanceledOnTouchOutside(false);
		if(cancelListener != null)
			dlg.setOnCancelListener(cancelListener);
		dlg.dismiss();
		dlg.setContentView(layout);
		dlg.show();
		return dlg;
	}
	
	public interface OnActionSheetSelected{
		void onClick(int whichButton);
	}

	public static void disMissDialog() {
		if (dlg!=null) {
			dlg.dismiss();
		}
	}
}
