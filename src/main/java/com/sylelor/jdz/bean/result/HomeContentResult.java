/*
 * Article list response for one category. It holds a list of article entries and a share_type
 * string. isEmpty is overridden so that a missing or empty list reads as no data.
 */
package com.sylelor.jdz.bean.result;

import com.sylelor.jdz.bean.model.Result;

import java.util.ArrayList;

/**
 * 分类文章列表
 */
public class HomeContentResult extends Result {

	private ArrayList<Data> data;
	/**
	 * Comes with this response and is separate from the share_type value that MyApplication stores
	 * from the startup configuration.
	 */
	private String share_type;

	public ArrayList<Data> getData() {
		return data;
	}

	public void setData(ArrayList<Data> data) {
		this.data = data;
	}

	public String getShare_type() {
		return share_type;
	}

	public void setShare_type(String share_type) {
		this.share_type = share_type;
	}

	/**
	 * 没有文章即为空
	 */
	public boolean isEmpty() {
		// Null and zero length both count as empty. A response with no data field and one with []
		// therefore behave the same.
		return data == null || data.size() == 0;
	}

	/**
	 * One article entry. The reward amounts and the update time stay as the strings the server
	 * sent, so any arithmetic or date formatting is left to the caller.
	 */
	public class Data {
		private String _id;  // 文章id
		private String title;
		private String headimg;
		private String share_money;
		private String view_money;
		private String update_time;
		/**
		 * Android links come in two kinds: this one for sharing the article and view_link_android
		 * for opening it.
		 */
		private String share_link_android;
		private String view_link_android;
		public String get_id() {
			return _id;
		}
		public void set_id(String _id) {
			this._id = _id;
		}
		public String getTitle() {
			return title;
		}
		public void setTitle(String title) {
			this.title = title;
		}
		public String getHeadimg() {
			return headimg;
		}
		public void setHeadimg(String headimg) {
			this.headimg = headimg;
		}
		public String getShare_money() {
			return share_money;
		}
		public void setShare_money(String share_money) {
			this.share_money = share_money;
		}
		public String getView_money() {
			return view_money;
		}
		public void setView_money(String view_money) {
			this.view_money = view_money;
		}
		public String getUpdate_time() {
			return update_time;
		}
		public void setUpdate_time(String update_time) {
			this.update_time = update_time;
		}
		public String getShare_link_android() {
			return share_link_android;
		}
		public void setShare_link_android(String share_link_android) {
			this.share_link_android = share_link_android;
		}
		public String getView_link_android() {
			return view_link_android;
		}
		public void setView_link_android(String view_link_android) {
			this.view_link_android = view_link_android;
		}
	}
}
