/*
 * Shows a centered red-packet dialog with a title, an amount, an open button and a close icon, and
 * lets changeRed rewrite it after it is opened. showSheet stores the dialog and its three
 * TextViews in static fields; the close icon reports 0 and dismisses, while the open button
 * reports 1 and leaves the dialog up. A later changeRed call hides the button and puts new amount
 * and title text on whichever dialog was shown last.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sylelor.jdz.R;

public class RedDialog {
	private static Dialog dlg;
	/**
	 * These three views belong to the most recent showSheet call and stay null until the first
	 * call runs.
	 */
	private static TextView tv_red_dialog_bt;
	private static TextView tv_red_dialog_money;
	private static TextView tv_red_dialog_title;
	
	private RedDialog(){}
	public static Dialog showSheet(final Context context,final OnActionSheetSelected actionSheetSelected
					, DialogInterface.OnCancelListener cancelListener,String title,String money) {
		//初始化
		final Dialog dlg = RedDialog.dlg = new Dialog(context,R.style.dialog);
		LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		LinearLayout layout = (LinearLayout)inflater.inflate(R.layout.activity_red_dialog, null);
		@SuppressWarnings("deprecation")
		WindowManager windowManager = ((Activity)context).getWindowManager();
		Window dialogWindow = dlg.getWindow();
		@SuppressWarnings({ "deprecation", "unused" })
		Display display = windowManager.getDefaultDisplay();
		dialogWindow.getDecorView().setBackgroundColor(Color.TRANSPARENT);
		@SuppressWarnings("unused")
		WindowManager.LayoutParams params = dlg.getWindow().getAttributes();
		
		//初始化
		ImageView iv_red_dialog_delete = (ImageView) layout.findViewById(R.id.iv_red_dialog_delete);
		// Stored in static fields rather than locals so that changeRed can reach the views after
		// showSheet returns.
		tv_red_dialog_bt = (TextView) layout.findViewById(R.id.tv_red_dialog_bt);
		tv_red_dialog_money = (TextView) layout.findViewById(R.id.tv_red_dialog_money);
		tv_red_dialog_title= (TextView) layout.findViewById(R.id.tv_red_dialog_title);
		//初始化控件数据
		tv_red_dialog_title.setText(title);
		tv_red_dialog_money.setText(money);
		//关闭按钮
		iv_red_dialog_delete.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Tells the caller before closing; actionSheetSelected must not be null.
				actionSheetSelected.onClick(0);
				dlg.dismiss();
			}
		});
		//开红包按钮
		tv_red_dialog_bt.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// No dismiss: the dialog stays on screen, and changeRed can update it in place.
				actionSheetSelected.onClick(1);
			}
		});
		
		//设置Dialog的布局位置
		Window window = dlg.getWindow();
		WindowManager.LayoutParams lp = window.getAttributes();
		lp.x = 0;//设置x轴位置
		lp.gravity=Gravity.CENTER;
		dlg.onWindowAttributesChanged(lp);
		// Outside touches are ignored, but the back key can still cancel the dialog and call
		// cancelListener if one was set.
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
	
	/**
	 * Must follow showSheet: before the first call the static views are null and this throws a
	 * NullPointerException. It changes views, so it has to run on the UI thread.
	 */
	public static void changeRed(String currMoney){
		tv_red_dialog_bt.setVisibility(View.GONE);
		tv_red_dialog_money.setText(currMoney);
		// A fixed title replaces the one passed to showSheet.
		tv_red_dialog_title.setText("恭喜你获得");
	}
	public interface OnActionSheetSelected{
		void onClick(int whichButton);
	}
	
}
