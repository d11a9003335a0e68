/*
 * Shows a centered announcement dialog listing the notices from an ImportantAnnouncementResult,
 * with a copy-QQ text line and a close icon. Any earlier announcement dialog is dismissed first;
 * the new dialog and the list's adapter are both kept in static fields. The close icon reports 0
 * and closes, while the copy line reports 1 and leaves the dialog open, so the caller decides what
 * copying does. The window is 80 percent of the display width, and outside touches do not close
 * it.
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
import android.widget.ListView;
import android.widget.TextView;

import com.sylelor.jdz.R;
import com.sylelor.jdz.adapter.AnnouncementAdapter;
import com.sylelor.jdz.bean.result.ImportantAnnouncementResult;

public class ImportantAnnouncementDialog {
	private static Dialog dlg;
	/**
	 * Rebuilt on every showSheet call from the notice list of the result passed in, so it always
	 * belongs to the most recent dialog's list.
	 */
	private static AnnouncementAdapter announcementAdapter;
	private ImportantAnnouncementDialog(){}
	public static Dialog showSheet(final Context context,final OnActionSheetSelected actionSheetSelected
					,ImportantAnnouncementResult result, DialogInterface.OnCancelListener cancelListener) {
		//初始化
		// A previous announcement still showing is closed; this one takes its place.
		dismissDialog();
		final Dialog dlg = ImportantAnnouncementDialog.dlg = new Dialog(context,R.style.dialog);
		LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		LinearLayout layout = (LinearLayout)inflater.inflate(R.layout.activity_important_announcement_dialog, null);
		@SuppressWarnings("deprecation")
		WindowManager windowManager = ((Activity)context).getWindowManager();
		Window dialogWindow = dlg.getWindow();
		@SuppressWarnings("deprecation")
		Display display = windowManager.getDefaultDisplay();
		dialogWindow.getDecorView().setPadding(0, 0, 0, 0);
		dialogWindow.getDecorView().setBackgroundColor(Color.TRANSPARENT);
		WindowManager.LayoutParams params = dlg.getWindow().getAttributes();
		// A truncated fraction of the display width, e.g. (int)(1080 * 0.8) = 864 pixels; the zero
		// decor padding above leaves all of it to the content.
		params.width = (int) (display.getWidth() * 0.8);
		dlg.getWindow().setAttributes(params);
		
		//初始化
		ImageView iv_announcement_fork = (ImageView) layout.findViewById(R.id.iv_announcement_fork);
		ListView lv_announcement_list = (ListView) layout.findViewById(R.id.lv_announcement_list);
		TextView tv_announcement_copy_qq = (TextView) layout.findViewById(R.id.tv_announcement_copy_qq);
		// A null QQ value becomes an empty string so the label does not end in the text null;
		// result.getData() itself must be non-null or this line throws.
		tv_announcement_copy_qq.setText(context.getResources().getString(R.string.copy_qq) +
				(result.getData().getQq()==null?"":result.getData().getQq()));
		//初始化ListView
		announcementAdapter = new AnnouncementAdapter(context, result.getData().getNotice());
		lv_announcement_list.setAdapter(announcementAdapter);
		//关闭按钮
		iv_announcement_fork.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				actionSheetSelected.onClick(0);
				// Reports the close first, then dismisses the dialog.
				dlg.dismiss();
			}
		});
		//复制QQ群号
		tv_announcement_copy_qq.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Not followed by dismiss, so the dialog stays up after a copy request.
				actionSheetSelected.onClick(1);
			}
		});
		
		//设置Dialog的布局位置
		Window window = dlg.getWindow();
		WindowManager.LayoutParams lp = window.getAttributes();
		lp.x = 0;//设置x轴位置
		lp.gravity=Gravity.CENTER;
		dlg.onWindowAttributesChanged(lp);
		// Only outside touches are blocked; the back key can still cancel the dialog, which
		// reaches cancelListener when one is given.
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
