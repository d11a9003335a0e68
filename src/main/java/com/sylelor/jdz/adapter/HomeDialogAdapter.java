/*
 * Shows the home categories by name in a dialog list and draws the row at currPosition in red.
 * changeCurrSelected replaces the selection and the list together and redraws. Callers therefore
 * move the highlight through it rather than by rebuilding the adapter.
 */
package com.sylelor.jdz.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sylelor.jdz.R;
import com.sylelor.jdz.bean.result.GetCateResult;

import java.util.ArrayList;

/**
 * 更多标题适配器
 * The current category is drawn in red, the others in grey.
 */
public class HomeDialogAdapter extends BaseAdapter {

	private Context context;
	private LayoutInflater inflater;
	private ArrayList<GetCateResult.Data> data;
	/**
	 * This is an index into data for the highlighted row. A value outside 0..size-1, such as -1,
	 * highlights no row.
	 */
	private int currPosition;

	public HomeDialogAdapter(Context context, ArrayList<GetCateResult.Data> data, int currPosition) {
		this.context = context;
		this.data = data;
		this.currPosition = currPosition;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return data == null ? 0 : data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView tv_cate_name;
		if (convertView == null) {
			// Inflated only when there is no recycled row. The name TextView is cached in the tag
			// so rebinding skips findViewById.
			convertView = inflater.inflate(R.layout.home_dialog_item, null);
			tv_cate_name = (TextView) convertView.findViewById(R.id.tv_cate_name);
			convertView.setTag(tv_cate_name);
		} else {
			tv_cate_name = (TextView) convertView.getTag();
		}
		tv_cate_name.setText(data.get(position).getName());
		// Recycled views keep their colour, so it is set on every bind.
		tv_cate_name.setTextColor(context.getResources().getColor(position == currPosition
				? R.color.tab_title_red : R.color.withdrawals_hint_color));
		return convertView;
	}

	/**
	 * 更改选中的标题并刷新
	 */
	public void changeCurrSelected(int currPosition, ArrayList<GetCateResult.Data> data) {
		this.currPosition = currPosition;
		// The list is replaced, not merged. Passing null empties the dialog, because getCount then
		// returns 0.
		this.data = data;
		// Visible rows are bound again and recoloured against the new index. For example, moving
		// from 0 to 2 turns row 0 grey and row 2 red.
		notifyDataSetChanged();
	}
}
