/*
 * Shows a full-width drop-down popup holding a grid of GetCateResult.Data items, with the item at
 * curr marked through HomeDialogAdapter. The constructor inflates the layout and configures size,
 * focus, transparent background and animation. It then wires the grid's item clicks to this window
 * and binds the adapter. Tapping an item passes its position to the registered
 * OnHomePopClickListener, updates the adapter's selection and closes the window. showPopupWindow
 * toggles between showing and closing.
 */
package com.sylelor.jdz.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.PopupWindow;

import com.sylelor.jdz.R;
import com.sylelor.jdz.adapter.HomeDialogAdapter;
import com.sylelor.jdz.bean.result.GetCateResult;

import java.util.ArrayList;

public class HomePopWindow extends PopupWindow implements AdapterView.OnItemClickListener,
		View.OnClickListener {

	public interface OnHomePopClickListener {
		public void getPosition(int position);
	}

	private Context mcontext;
	private View conentView;
	private GridView gv_home_dialog;
	private OnHomePopClickListener listener;
	private ArrayList<GetCateResult.Data> data;
	private int currPosition;

	public HomeDialogAdapter homeDialogAdapter;

	public HomePopWindow(final Activity context, ArrayList<GetCateResult.Data> mdata,
			int curr) {
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		conentView = inflater.inflate(R.layout.activity_home_dialog, null);
		mcontext = context;

		data = mdata;
		currPosition = curr;

		// The display width in pixels becomes the popup width, while the height fills the parent.
		int w = context.getWindowManager().getDefaultDisplay().getWidth();
		// 设置弹出窗体的View
		this.setContentView(conentView);
		// 设置弹出窗体的宽
		this.setWidth(w);
		// 设置弹出窗体的高
		this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
		// 设置弹出窗体可点击
		this.setFocusable(true);
		
		// Being focusable and outside-touchable lets a touch outside the popup close it.
		this.setOutsideTouchable(true);
		this.update();
		ColorDrawable dw = new ColorDrawable(context.getResources().getColor(R.color.transparent));
		// 设置弹出窗体的背景
		this.setBackgroundDrawable(dw);

		this.setAnimationStyle(R.style.AnimationPreview);

		findView(conentView);

		homeDialogAdapter = new HomeDialogAdapter(context, data,
				currPosition);
		gv_home_dialog.setAdapter(homeDialogAdapter);
	
		setDismiss();
	}

	public void setDismiss() {
		this.setOnDismissListener(new OnDismissListener() {
			public void onDismiss() {
				if (HomePopWindow.this.isShowing()) {
					HomePopWindow.this.dismiss();
				}
			}
		});
	}

	private void findView(View conentView) {
		
		gv_home_dialog = (GridView)conentView.findViewById(R.id.gv_home_dialog);
		gv_home_dialog.setOnItemClickListener(this);
	}

	public void showPopupWindow(View parement) {
		// Acts as a toggle, so a call while the popup is showing closes it. When shown, the x
		// offset is half the anchor's layout-params width: 200 px gives 100. MATCH_PARENT (-1)
		// gives 0, and WRAP_CONTENT (-2) gives -1.
		if (!this.isShowing()) {
			// 以下拉方式显示popupwindow
			this.showAsDropDown(parement,parement.getLayoutParams().width / 2, 0);
		} else {
			this.dismiss();
		}
	}

	@Override
	public void dismiss() {
		super.dismiss();
	}

	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
			// listener is used without a null check, so setHomePopClickListener must be called
			// before any item can be tapped.
			listener.getPosition(position);
			homeDialogAdapter.changeCurrSelected(position, data);
			dismiss();
	}

	public void setHomePopClickListener(OnHomePopClickListener listener) {
		this.listener = listener;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		default:
			break;
		}

	}
}
