/*
 * Builds and shows a share sheet as a full-width dialog at the bottom of the screen. The window is
 * made transparent and padding-free, and five clickable views are wired to report their index.
 * Gravity is set before the dialog is shown. Every call builds a new dialog and also stores it in
 * a static field.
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

import com.sylelor.jdz.R;

/**
 * 邀请好友分享面板(底部弹出)
 *
 */
public class InvitationDialog2 {
	private static Dialog dlg;
	private InvitationDialog2(){}
	/**
	 * context must be an Activity. Moments reports 0, WeChat 1, QQ 2, QZone 3, and the sheet
	 * closes; cancel only closes it.
	 */
	public static Dialog showSheet(final Context context,final OnActionSheetSelected actionSheetSelected, DialogInterface.OnCancelListener cancelListener) {
		//初始化
		final Dialog dlg = InvitationDialog2.dlg = new Dialog(context,R.style.dialog);
		LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		LinearLayout layout = (LinearLayout)inflater.inflate(R.layout.invitation_dialog2, null);
		@SuppressWarnings("deprecation")
		WindowManager windowManager = ((Activity)context).getWindowManager();
		Window dialogWindow = dlg.getWindow();
		@SuppressWarnings("deprecation")
		Display display = windowManager.getDefaultDisplay();
		// The sheet spans the full screen width.
		dialogWindow.getDecorView().setPadding(0, 0, 0, 0);
		dialogWindow.getDecorView().setBackgroundColor(Color.TRANSPARENT);
		WindowManager.LayoutParams params = dlg.getWindow().getAttributes();
		// getWidth returns the display width in pixels, so on a 1080-pixel-wide screen the sheet
		// is 1080 wide.
		params.width = display.getWidth();
		dlg.getWindow().setAttributes(params);
		
		//初始化
		final int[] ids = {R.id.ll_moments, R.id.ll_wechat, R.id.ll_qq, R.id.ll_qzone, R.id.tv_cancel};
		for (int i = 0; i < ids.length; i++) {
			// Copied into a final local so each anonymous listener keeps its own index. The loop
			// variable i cannot be captured.
			final int which = i;
			layout.findViewById(ids[i]).setOnClickListener(new android.view.View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The last id is the cancel button, which reports nothing.
					if (which < ids.length - 1) {
						// The callback runs before dismiss, so the caller may start another screen
						// while the sheet is still up.
						actionSheetSelected.onClick(which);
					}
					dlg.dismiss();
				}
			});
		}
		
		//设置Dialog的布局位置
		Window window = dlg.getWindow();
		WindowManager.LayoutParams lp = window.getAttributes();
		lp.x = 0;//设置x轴位置
		lp.gravity=Gravity.BOTTOM;
		// Applies the changed attributes to the window. Gravity.BOTTOM places the sheet against
		// the bottom edge.
		dlg.onWindowAttributesChanged(lp);
		// An outside touch cancels the sheet. That calls cancelListener, if one was given, but
		// never actionSheetSelected.
		dlg.setCanceledOnTouchOutside(true);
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
