/*
 * Binds a list of notice strings to a list view, one text row per notice. Each row's TextView is
 * kept in its tag, so recycled rows are rebound without another lookup.
 */
package com.sylelor.jdz.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sylelor.jdz.R;

import java.util.ArrayList;

/**
 * 重要公告适配器
 * Each notice is one text row.
 */
public class AnnouncementAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	/**
	 * The list is held by reference, not copied, so a caller's later changes show once the list
	 * view refreshes.
	 */
	private ArrayList<String> data;

	public AnnouncementAdapter(Context context, ArrayList<String> data) {
		this.data = data;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// A null notice list shows no rows.
		return data == null ? 0 : data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position serves as the id, so ids are not stable when the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView tv_notice;
		// A row is inflated only when the list has none to recycle. The TextView is found once and
		// cached in the tag for later binds.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.announcement_item, null);
			tv_notice = (TextView) convertView.findViewById(R.id.tv_notice);
			convertView.setTag(tv_notice);
		} else {
			tv_notice = (TextView) convertView.getTag();
		}
		tv_notice.setText(data.get(position));
		return convertView;
	}
}
