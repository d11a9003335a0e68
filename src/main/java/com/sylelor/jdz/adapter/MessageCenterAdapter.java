/*
 * Shows notices or announcements as rows of title, content and formatted creation time. A
 * ViewHolder is stored in each row's tag and caches the three TextViews, so recycled rows rebind
 * without lookups. getCount treats a null list as zero rows.
 */
package com.sylelor.jdz.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sylelor.jdz.R;
import com.sylelor.jdz.bean.result.NoticeResult;
import com.sylelor.jdz.tools.StringUtil;

import java.util.ArrayList;

/**
 * 消息中心适配器(通知、公告共用)
 */
public class MessageCenterAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	/**
	 * Kept by reference, so the caller's changes show after notifyDataSetChanged.
	 */
	private ArrayList<NoticeResult.Data> data;

	public MessageCenterAdapter(Context context, ArrayList<NoticeResult.Data> data) {
		this.data = data;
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
		// The position serves as the id, so ids do not survive insertions or removals.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Only freshly inflated rows get a new holder. A recycled row must have come from this
		// adapter so that its tag casts to ViewHolder.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.message_center_item, null);
			holder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
			holder.tv_content = (TextView) convertView.findViewById(R.id.tv_content);
			holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		NoticeResult.Data item = data.get(position);
		holder.tv_title.setText(item.getTitle());
		holder.tv_content.setText(item.getContent());
		// The raw create_time string is formatted by StringUtil.formatDatetime2 before it is
		// shown.
		holder.tv_time.setText(StringUtil.formatDatetime2(item.getCreate_time()));
		return convertView;
	}

	/**
	 * The class is static, so a holder keeps no reference to the adapter. The enclosing adapter
	 * can still read its private fields directly.
	 */
	static class ViewHolder {
		private TextView tv_title;
		private TextView tv_content;
		private TextView tv_time;
	}
}
