/*
 * Describes one notice entry of title, content and creation time, the shape that
 * MessageCenterAdapter lists.
 */
package com.sylelor.jdz.bean.result;

import com.sylelor.jdz.bean.model.Result;

/**
 * 消息中心的通知
 */
public class NoticeResult extends Result {

	public class Data {
		private String title;
		private String content;
		/**
		 * Raw string that MessageCenterAdapter passes to StringUtil.formatDatetime2 before showing
		 * it.
		 */
		private String create_time;
		public String getTitle() {
			return title;
		}
		public void setTitle(String title) {
			this.title = title;
		}
		public String getContent() {
			return content;
		}
		public void setContent(String content) {
			this.content = content;
		}
		public String getCreate_time() {
			return create_time;
		}
		public void setCreate_time(String create_time) {
			this.create_time = create_time;
		}
	}
}
