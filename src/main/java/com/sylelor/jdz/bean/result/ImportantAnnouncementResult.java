/*
 * Important-announcement response with a single Data object. It holds a group number and the
 * notice texts that AnnouncementAdapter shows one per row.
 */
package com.sylelor.jdz.bean.result;

import com.sylelor.jdz.bean.model.Result;

import java.util.ArrayList;

/**
 * 重要公告
 */
public class ImportantAnnouncementResult extends Result {

	/**
	 * Null when the response has no data section. notice and qq are reached only through it.
	 */
	private Data data;

	public Data getData() {
		return data;
	}

	public void setData(Data data) {
		this.data = data;
	}

	public class Data {
		private String qq;  // QQ群号
		private ArrayList<String> notice;  // 公告，每条一段文字
		public String getQq() {
			return qq;
		}
		public void setQq(String qq) {
			this.qq = qq;
		}
		public ArrayList<String> getNotice() {
			return notice;
		}
		public void setNotice(ArrayList<String> notice) {
			this.notice = notice;
		}
	}
}
