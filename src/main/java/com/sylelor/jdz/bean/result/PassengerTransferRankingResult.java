/*
 * Carries a ranking response on top of the shared Result base as a list of entries, each pairing a
 * name with a summed amount stored as text.
 */
package com.sylelor.jdz.bean.result;

import com.sylelor.jdz.bean.model.Result;

import java.util.ArrayList;

/**
 * 转入排行榜
 */
public class PassengerTransferRankingResult extends Result {

	/**
	 * Stays null until setData runs or a deserializer fills it.
	 */
	private ArrayList<Data> data;

	public ArrayList<Data> getData() {
		return data;
	}
	
	public void setData(ArrayList<Data> data) {
		this.data = data;
	}

	@Override
	public String toString() {
		// Prints the list through ArrayList.toString, which calls each entry's Data.toString.
		return "PassengerTransferRankingResult [data=" + data + "]";
	}
	
	/**
	 * An inner class, so creating an instance with new needs an enclosing
	 * PassengerTransferRankingResult.
	 */
	public class Data {
		private String nikename;
		private String sum_money;
		public String getNikename() {
			return nikename;
		}
		public void setNikename(String nikename) {
			this.nikename = nikename;
		}
		public String getSum_money() {
			return sum_money;
		}
		public void setSum_money(String sum_money) {
			this.sum_money = sum_money;
		}
		@Override
		public String toString() {
			return "Data [nikename=" + nikename + ", sum_money=" + sum_money
					+ "]";
		}
	}
}
