/*
 * Wraps a sharing response in the shared Result base. It holds an Info group with title, image,
 * text and link, a Config group with an integer type, and an integer count. isEmpty decides
 * whether the response is usable by checking only the Android share link.
 */
package com.sylelor.jdz.bean.result;

import com.sylelor.jdz.bean.model.Result;
import com.sylelor.jdz.tools.Tools;

public class ShareInfoResult extends Result {
	 
    private Info data;
    private Config config;
    /**
     * An int, so it reads 0 when the value is absent.
     */
    private int chages;
     
    public int getChages() {
		return chages;
	}

	public void setChages(int chages) {
		this.chages = chages;
	}

	public Config getConfig() {
		return config;
	}

	public void setConfig(Config config) {
		this.config = config;
	}

	public Info getData() {
		return data;
	}

	public void setData(Info data) {
		this.data = data;
	}
 
	/**
	 * Returns true when data is null, when Tools.isEmpty reports the link as empty, or when the
	 * link does not start with "http". The null check comes first in the || chain, so the link
	 * getter is never called on a null data. A link beginning with "https" passes the prefix test,
	 * while one beginning with "ftp" counts as empty.
	 */
	public boolean isEmpty() {
		if (data == null ||Tools.isEmpty(data.getShare_link_android())||!data.getShare_link_android().startsWith("http"))
			return true;
		return false;
	}
	
	public class Info {
		private String title;
		private String headimg;
		/**
		 * An int, so it defaults to 0 when not set.
		 */
		private int is_over;
		private String info;
		private String share_link_android;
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
		public int getIs_over() {
			return is_over;
		}
		public void setIs_over(int is_over) {
			this.is_over = is_over;
		}
		public String getInfo() {
			return info;
		}
		public void setInfo(String info) {
			this.info = info;
		}
		public String getShare_link_android() {
			return share_link_android;
		}
		public void setShare_link_android(String share_link_android) {
			this.share_link_android = share_link_android;
		}
	}
	
	public class Config {
		/**
		 * An int, so it reads 0 when absent.
		 */
		private int share_type_and;

		public int getShare_type_and() {
			return share_type_and;
		}

		public void setShare_type_and(int share_type_and) {
			this.share_type_and = share_type_and;
		}
	}
}
