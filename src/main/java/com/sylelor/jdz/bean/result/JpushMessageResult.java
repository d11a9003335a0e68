/*
 * Holds a set of text values with getters and setters, and can be written and read through Java
 * serialization.
 */
package com.sylelor.jdz.bean.result;

import java.io.Serializable;

/**
 * Every field is a String, so each getter returns null until its setter runs or a deserializer
 * fills the field.
 */
public class JpushMessageResult implements Serializable {
	private String article_id;
	private String cateid;
	private String type;
	private String share_type;
	private String share_link_android;
	private String view_link_android;
	private String imageUrl;

	public String getShare_type() {
		return share_type;
	}

	public void setShare_type(String share_type) {
		this.share_type = share_type;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public String getArticle_id() {
		return article_id;
	}

	public void setArticle_id(String article_id) {
		this.article_id = article_id;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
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

	public String getCateid() {
		return cateid;
	}

	public void setCateid(String cateid) {
		this.cateid = cateid;
	}

}
