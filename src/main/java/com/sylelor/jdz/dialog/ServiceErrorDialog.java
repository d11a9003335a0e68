/*
 * Shows a centered dialog whose text is the error string passed in, with one confirm button that
 * reports 0 to the caller and then closes the dialog. Each call first dismisses the error dialog
 * already held in the static field, then creates, stores and shows the new one. The window is 80
 * percent of the display width with no decor padding, and outside touches do not close it.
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
 * 服务器或服务接口错误弹出框
 *
 */
public class ServiceErrorDialog {
	/**
	 * Holds the last error dialog shown; showSheet reads it to close the previous dialog before
	 * replacing it.
	 */
	private static Dialog dlg;
	private ServiceErrorDialog(){}
	public static Dialog showSheet(final Context context,final OnActionSheetSelected actionSheetSelected
					, DialogInterface.OnCancelListener cancelListener,String error) {
		//初始化
		// A previous error dialog still showing is closed; this one takes its place.
		dismissDialog();
		final Dialog dlg = ServiceErrorDialog.dlg = new Dialog(context,R.style.dialog);
		LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		LinearLayout layout = (LinearLayout)inflater.inflate(R.layout.activity_service_error_dialog, null);
		@SuppressWarnings("deprecation")
		WindowManager windowManager = ((Activity)context).getWindowManager();
		Window dialogWindow = dlg.getWindow();
		@SuppressWarnings("deprecation")
		Display display = windowManager.getDefaultDisplay();
		dialogWindow.getDecorView().setPadding(0, 0, 0, 0);
		dialogWindow.getDecorView().setBackgroundColor(Color.TRANSPARENT);
		WindowManager.LayoutParams params = dlg.getWindow().getAttributes();
		// (int)(width * 0.8) truncates, e.g. a display 720 pixels wide gives a 576-pixel window.
		params.width = (int) (display.getWidth() * 0.8);
		dlg.getWindow().setAttributes(params);
		
		//初始化
		TextView tv_service_error = (TextView) layout.findViewById(R.id.tv_service_error);
		TextView tv_service_error_sure = (TextView) layout.findViewById(R.id.tv_service_error_sure);
		// A null error string shows as empty text.
		tv_service_error.setText(error);
		tv_service_error_sure.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The caller is notified before the dialog closes, so a throwing callback leaves
				// it open.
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
		// The back key can still cancel this dialog, since setCancelable keeps its default, and
		// that cancel reaches cancelListener when one is given.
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
