/*
 * Shows a centered dialog with a single text button that reports 0 to the caller and then closes
 * the dialog. Unlike the sized dialogs, it leaves the window width to the layout and style and
 * only makes the decor background transparent. The latest dialog is kept in a static field so
 * dismissDialog can close it from another place.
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

public class DownQqDialog {
	/**
	 * Replaced by each showSheet call, so dismissDialog reaches only the last dialog shown.
	 */
	private static Dialog dlg;
	private DownQqDialog(){}
	public static Dialog showSheet(final Context context,final OnActionSheetSelected actionSheetSelected, DialogInterface.OnCancelListener cancelListener) {
		//初始化
		final Dialog dlg = DownQqDialog.dlg = new Dialog(context,R.style.dialog);
		LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		LinearLayout layout = (LinearLayout)inflater.inflate(R.layout.activity_down_qq_dialog, null);
		@SuppressWarnings("deprecation")
		WindowManager windowManager = ((Activity)context).getWindowManager();
		Window dialogWindow = dlg.getWindow();
		@SuppressWarnings({ "unused", "deprecation" })
		Display display = windowManager.getDefaultDisplay();
		dialogWindow.getDecorView().setBackgroundColor(Color.TRANSPARENT);
		@SuppressWarnings("unused")
		WindowManager.LayoutParams params = dlg.getWindow().getAttributes();
		
		//初始化
		TextView tv_down_uc = (TextView) layout.findViewById(R.id.tv_down_uc);
		tv_down_uc.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The caller is notified before the dialog closes; actionSheetSelected must not be
				// null.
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
		// The back key still cancels, since setCancelable keeps its default, and that cancel
		// reaches cancelListener when one was given.
		dlg.setCanceledOnTouchOutside(false);
		if(cancelListener != null)
			dlg.setOnCancelListener(cancelListener);
		dlg.setContentView(layout);
		dlg.show();
		return dlg;
	}
	
	public static void dismissDialog(){
		if (dlg!=null) {
			dlg.dismiss();
		}
	}
	
	public interface OnActionSheetSelected{
		void onClick(int whichButton);
	}
	
}
