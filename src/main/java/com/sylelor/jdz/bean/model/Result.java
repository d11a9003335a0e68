/*
 * Common base of every response bean, holding status and info. Subclasses that carry a list
 * override isEmpty, so callers can test any result for no data in one way.
 */
package com.sylelor.jdz.bean.model;

/**
 * 接口返回的公共部分：status 为 1 表示成功，info 为提示信息
 */
public class Result {

	private int status;
	private String info;

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getInfo() {
		return info;
	}

	public void setInfo(String info) {
		this.info = info;
	}

	/**
	 * 是否没有数据。这里没有数据字段，所以总是 false；带列表的结果各自判断
	 */
	public boolean isEmpty() {
		return false;
	}
}
