/*
 * Home-page popup response holding two image entries of the same Data shape. Each entry has its
 * own show flag and image address.
 */
package com.sylelor.jdz.bean.result;

import com.sylelor.jdz.bean.model.Result;

/**
 * 首页弹窗图片：data 为普通弹窗，datas 为维护弹窗
 */
public class AlertImgResult extends Result {

	private Data data;
	private Data datas;

	public Data getData() {
		return data;
	}

	public void setData(Data data) {
		this.data = data;
	}

	public Data getDatas() {
		return datas;
	}

	public void setDatas(Data datas) {
		this.datas = datas;
	}

	/**
	 * Inner, non-static class, so each entry belongs to an enclosing result. Both popup fields
	 * share this type.
	 */
	public class Data {
		private int status;  // 1 显示
		private String img;
		public int getStatus() {
			return status;
		}
		public void setStatus(int status) {
			this.status = status;
		}
		public String getImg() {
			return img;
		}
		public void setImg(String img) {
			this.img = img;
		}
	}
}
