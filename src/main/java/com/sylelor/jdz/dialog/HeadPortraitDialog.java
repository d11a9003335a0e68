/*
 * Shows a bottom action sheet with three choices: the first two report 0 and 1 and leave the sheet
 * open, while the third reports 2 and closes it. The sheet spans the display width and 23 percent
 * of its height, with 20 pixels of decor padding on the sides and bottom. Closing after the first
 * two choices is left to the caller, e.g. through disMissDialog, which acts on the static
 * reference to the sheet shown last.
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

public class HeadPortraitDialog {
	/**
	 * Static slot for the last sheet shown; each showSheet call overwrites it.
	 */
	private static Dialog dlg;
	private HeadPortraitDialog(){}
	public static Dialog showSheet(final Context context,final OnActionSheetSelected actionSheetSelected, DialogInterface.OnCancelListener cancelListener) {
		//初始化
		final Dialog dlg = HeadPortraitDialog.dlg = new Dialog(context,R.style.dialog);
		LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		LinearLayout layout = (LinearLayout)inflater.inflate(R.layout.activity_head_portrait_dialog, null);
		@SuppressWarnings("deprecation")
		WindowManager windowManager = ((Activity)context).getWindowManager();
		Window dialogWindow = dlg.getWindow();
		@SuppressWarnings("deprecation")
		Display display = windowManager.getDefaultDisplay();
		dialogWindow.getDecorView().setPadding(20, 0, 20, 20);
		dialogWindow.getDecorView().setBackgroundColor(Color.TRANSPARENT);
		WindowManager.LayoutParams params = dlg.getWindow().getAttributes();
		// Height is a truncated fraction of the display height: on a 1920-pixel-tall display,
		// (int)(1920 * 0.23) = (int)441.6 = 441 pixels.
		params.height = (int)(display.getHeight() * 0.23);
		params.width = display.getWidth();
		dlg.getWindow().setAttributes(params);
		
		//初始化
		TextView tv_head_photograph = (TextView) layout.findViewById(R.id.tv_head_photograph);
		TextView tv_head_album = (TextView) layout.findViewById(R.id.tv_head_album);
		TextView tv_head_cancel = (TextView) layout.findViewById(R.id.tv_head_cancel);
		tv_head_photograph.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// No dismiss here: the sheet stays open after this choice until the caller closes
				// it.
				actionSheetSelected.onClick(0);
			}
		});
		tv_head_album.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				actionSheetSelected.onClick(1);
			}
		});
		tv_head_cancel.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only this choice closes the sheet itself.
				actionSheetSelected.onClick(2);
				dlg.dismiss();
			}
		});
		
		//设置Dialog的布局位置
		Window window = dlg.getWindow();
		WindowManager.LayoutParams lp = window.getAttributes();
		lp.x = 0;//设置x轴位置
		// With BOTTOM gravity, y is taken as an offset from the bottom edge of the screen.
		lp.y = -1000;//设置y轴位置
		lp.gravity=Gravity.BOTTOM;
		dlg.onWindowAttributesChanged(lp);
		dlg.setCanceledOnTouchOutside(false);
		if(cancelListener != null)
			dlg.setOnCancelListener(cancelListener);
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
