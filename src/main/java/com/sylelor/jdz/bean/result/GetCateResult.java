/*
 * Category list response. Each entry gives an id and a name, and HomeDialogAdapter displays the
 * name.
 */
package com.sylelor.jdz.bean.result;

import com.sylelor.jdz.bean.model.Result;

import java.util.ArrayList;

/**
 * 首页分类
 */
public class GetCateResult extends Result {

	/**
	 * isEmpty is inherited and returns false, so callers check this list for null and size
	 * themselves.
	 */
	private ArrayList<Data> data;

	public ArrayList<Data> getData() {
		return data;
	}

	public void setData(ArrayList<Data> data) {
		this.data = data;
	}

	public class Data {
		private String id;
		private String name;
		public String getId() {
			return id;
		}
		public void setId(String id) {
			this.id = id;
		}
		public String getName() {
			return name;
		}
		public void setName(String name) {
			this.name = name;
		}
	}
}
