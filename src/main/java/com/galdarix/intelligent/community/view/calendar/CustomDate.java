package com.galdarix.intelligent.community.view.calendar;

/**
 * 日历中的一天，月份从1开始
 */
public class CustomDate {
	public int year;
	public int month;
	public int day;

	public CustomDate(int year, int month, int day) {
		this.year = year;
		this.month = month;
		this.day = day;
	}
}
