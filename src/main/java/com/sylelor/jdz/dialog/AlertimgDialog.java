/*
 * Shows a centered, full-width image popup: showSheet inflates the layout, loads the image at url
 * into a round image view through the shared ImageLoader, and wires one close icon that reports
 * button 0 to the caller and then dismisses. The newest dialog is kept in a static field, so
 * disMissDialog closes only the one shown last. When isCancel is false the dialog cannot be
 * cancelled, and the back key sends the user to the home screen and ends the process instead.
 */
package com.sylelor.jdz.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.sylelor.jdz.R;
import com.sylelor.jdz.view.RoundImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

public class AlertimgDialog {
	/**
	 * Overwritten on every showSheet call, so an earlier dialog still on screen can no longer be
	 * reached through it.
	 */
	private static Dialog dlg;
	private AlertimgDialog(){}
	public static Dialog showSheet(final Context context, String url, final OnActionSheetSelected actionSheetSelected, 
			DialogInterface.OnCancelListener cancelListener, boolean isCancel) {
		//初始化
		final Dialog dlg = AlertimgDialog.dlg = new Dialog(context,R.style.dialog);
		LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		RelativeLayout layout = (RelativeLayout)inflater.inflate(R.layout.activity_alertimg_dialog, null);
		@SuppressWarnings("deprecation")
		WindowManager windowManager = ((Activity)context).getWindowManager();
		Window dialogWindow = dlg.getWindow();
		@SuppressWarnings("deprecation")
		Display display = windowManager.getDefaultDisplay();
		// Decor padding is in pixels and the width is set to the full display width, so the
		// content gets 60 pixels less, e.g. 1020 on a 1080-wide screen.
		dialogWindow.getDecorView().setPadding(30, 0, 30, 0);
		dialogWindow.getDecorView().setBackgroundColor(Color.TRANSPARENT);
		WindowManager.LayoutParams params = dlg.getWindow().getAttributes();
		params.width = display.getWidth();
		dlg.getWindow().setAttributes(params);
		//初始化控件
		ImageView iv_alert_hook = (ImageView) layout.findViewById(R.id.iv_alert_hook);
		RoundImageView riv_alert_img = (RoundImageView) layout.findViewById(R.id.riv_alert_img);
		// 设置圆形视图或者圆角矩形
		riv_alert_img.setType(1);
		//加载图片
		ImageLoader.getInstance().displayImage(url, riv_alert_img);
		iv_alert_hook.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The caller is told first and the dialog closed after, so actionSheetSelected
				// must be non-null or the click throws before dismiss runs.
				actionSheetSelected.onClick(0);
				dlg.dismiss();
			}
		});
		
		
		//设置Dialog的布局位置
		Window window = dlg.getWindow();
		WindowManager.LayoutParams lp = window.getAttributes();
		lp.x = 0;//设置x轴位置
		lp.gravity=Gravity.CENTER;
		
		// lp is the window's own attributes object, so this call applies the x and gravity values
		// set just above.
		dlg.onWindowAttributesChanged(lp);
		
		// Outside touches and the back key both follow isCancel; when it is false, neither of them
		// cancels the dialog.
		dlg.setCanceledOnTouchOutside(isCancel);
		dlg.setCancelable(isCancel);
		if (!isCancel) {
			//监听物理按键
			dlg.setOnKeyListener(new DialogInterface.OnKeyListener() {
				@Override
				public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
					// The key action is not checked, so the first back event, down or up, triggers
					// this; System.exit then ends the whole process, not just this screen.
					if (keyCode==KeyEvent.KEYCODE_BACK) {
						Intent i = new Intent(Intent.ACTION_MAIN);
						i.addCategory(Intent.CATEGORY_HOME);
						i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						context.startActivity(i);
						System.exit(0);
					}
					return false;
				}
			});
		}
		if(cancelListener != null)
			dlg.setOnCancelListener(cancelListener);
		dlg.dismiss();
		dlg.setContentView(layout);
		dlg.show();
		return dlg;
	}
	public static void disMissDialog(){
		if (dlg!=null) {
			dlg.dismiss();
		}
	}
	public interface OnActionSheetSelected{
		void onClick(int whichButton);
	}
}
