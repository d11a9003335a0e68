/*
 * Models a response that adds three nested groups, config, links and prompt, to the shared Result
 * base, along with a single text value in data. Each group is a plain holder of its fields with
 * accessors and no logic. Nothing here parses data or the link texts, which stay strings.
 */
package com.sylelor.jdz.bean.result;

import com.sylelor.jdz.bean.model.Result;

/**
 * 取当前服务器时间
 */
public class ServiceTimeResult extends Result {

	private Config config;
	private Links links;
	private Prompt prompt;
	/**
	 * The value is kept as raw text and is not parsed into a number or a date.
	 */
	private String data;
	
	public Config getConfig() {
		return config;
	}
	public void setConfig(Config config) {
		this.config = config;
	}
	
	public Links getLinks() {
		return links;
	}
	public void setLinks(Links links) {
		this.links = links;
	}
	
	public Prompt getPrompt() {
		return prompt;
	}
	public void setPrompt(Prompt prompt) {
		this.prompt = prompt;
	}
	
	public String getData() {
		return data;
	}
	public void setData(String data) {
		this.data = data;
	}
	
	/**
	 * Config, Links and Prompt are inner classes, so building one with new needs an enclosing
	 * ServiceTimeResult instance.
	 */
	public class Config {
		private String center_notice;
		private String reg_type;
		/**
		 * reg_link, down_link and down_link_uc are plain strings, and nothing here checks their
		 * form.
		 */
		private String reg_link;
		private String share_type;
		private String down_link;
		private String down_link_uc;
		public String getCenter_notice() {
			return center_notice;
		}
		public void setCenter_notice(String center_notice) {
			this.center_notice = center_notice;
		}
		public String getReg_type() {
			return reg_type;
		}
		public void setReg_type(String reg_type) {
			this.reg_type = reg_type;
		}
		public String getReg_link() {
			return reg_link;
		}
		public void setReg_link(String reg_link) {
			this.reg_link = reg_link;
		}
		public String getShare_type() {
			return share_type;
		}
		public void setShare_type(String share_type) {
			this.share_type = share_type;
		}
		public String getDown_link() {
			return down_link;
		}
		public void setDown_link(String down_link) {
			this.down_link = down_link;
		}
		public String getDown_link_uc() {
			return down_link_uc;
		}
		public void setDown_link_uc(String down_link_uc) {
			this.down_link_uc = down_link_uc;
		}
	}
	
	/**
	 * Holds four text entries; a getter returns null for any entry that was never set.
	 */
	public class Links {
		private String about;
		private String inviterules;
		private String moneyway;
		private String faq;
		public String getAbout() {
			return about;
		}
		public void setAbout(String about) {
			this.about = about;
		}
		public String getFaq() {
			return faq;
		}
		public void setFaq(String faq) {
			this.faq = faq;
		}
		public String getInviterules() {
			return inviterules;
		}
		public void setInviterules(String inviterules) {
			this.inviterules = inviterules;
		}
		public String getMoneyway() {
			return moneyway;
		}
		public void setMoneyway(String moneyway) {
			this.moneyway = moneyway;
		}
	}
	
	public class Prompt {
		/**
		 * An int, so it reads 0 when never set, which cannot be told apart from a real status of
		 * 0.
		 */
		private int status;
		private String describe;
		public String getDescribe() {
			return describe;
		}
		public void setDescribe(String describe) {
			this.describe = describe;
		}
		public int getStatus() {
			return status;
		}
		public void setStatus(int status) {
			this.status = status;
		}
	}
	
}
