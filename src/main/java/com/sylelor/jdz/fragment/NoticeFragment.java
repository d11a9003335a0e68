package com.sylelor.jdz.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.sylelor.jdz.R;
import com.sylelor.jdz.adapter.MessageCenterAdapter;
import com.sylelor.jdz.bean.result.NoticeResult;
import com.sylelor.jdz.fragment.bean.BaseFragment;

import java.util.ArrayList;

/**
 * The data comes in through the constructor instead of arguments, so this warning is suppressed.
 */
@SuppressLint("ValidFragment")
public class NoticeFragment extends BaseFragment {

	private ListView lv_notice;
	private MessageCenterAdapter messageCenterAdapter;
	private Context context;
	private ArrayList<NoticeResult.Data> noticeData;

	/**
	 * The list is kept by reference and shared with the adapter. Changes made to it elsewhere
	 * appear after notifyDataSetChanged.
	 */
	public NoticeFragment(Context context, ArrayList<NoticeResult.Data> noticeData) {
		this.context = context;
		this.noticeData = noticeData;
	}

	/**
	 * The system uses this one when it builds the fragment anew, e.g. after rotation; the list is
	 * then empty until a host gives one.
	 */
	public NoticeFragment() {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.activity_fragment_notice,
				container, false);
		findView(view);
		getData();
		return view;
	}

	private void findView(View v) {
		lv_notice = (ListView) v.findViewById(R.id.lv_notice);
	}

	private void getData() {
		// The adapter is created once per fragment instance. Later calls tell it the shared list
		// may have changed and give it to the list view built anew with the fragment's view.
		if (messageCenterAdapter == null) {
			messageCenterAdapter = new MessageCenterAdapter(fa, noticeData);
			lv_notice.setAdapter(messageCenterAdapter);
		} else {
			messageCenterAdapter.notifyDataSetChanged();
			lv_notice.setAdapter(messageCenterAdapter);
		}
	}

	@Override
	protected void lazyLoad() {

	}

}
