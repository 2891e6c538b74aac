/*
 * Serializable entry for one sign-in day: a date string and the points earned that day, plus
 * getters that cut the date into numbers.
 */
package com.galdarix.intelligent.community.attr.api;

import java.io.Serializable;

public class MySigninCalendar implements Serializable {
	private static final long serialVersionUID = 1L;
	// 格式: yyyy-MM-dd
	private String sign_date;
	private int reward_points = 0;

	public String getSign_date() {
		return sign_date;
	}

	public void setSign_date(String sign_date) {
		this.sign_date = sign_date;
	}

	public int getReward_points() {
		return reward_points;
	}

	public void setReward_points(int reward_points) {
		this.reward_points = reward_points;
	}

	/**
	 * The fixed offsets depend on the yyyy-MM-dd layout: the year is characters 0 to 3, the month
	 * 5 and 6 (so "03" gives 3), and the day runs from 8 to the end; a null or shorter string
	 * throws.
	 */
	public int getYear() {
		String year =  sign_date.substring(0, 4);
		return Integer.parseInt(year);
	}

	public int getMonth() {
		String month =  sign_date.substring(5, 7);
		return Integer.parseInt(month);
	}
	public int getDay() {
		String day =  sign_date.substring(8);
		return Integer.parseInt(day);
	}
}
