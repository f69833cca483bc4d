/*
 * One day of weather, read-only after deserialization. date is text in yyyy-MM-dd form, and low
 * and high are strings, so parse them before comparing temperatures.
 */
package com.pelratra.cardd.model;

/**
 * 天气
 */
public class Weather {
	private String date;// 日期 yyyy-MM-dd
	private String day;// 星期
	private String weather;// 天气
	private String low;// 最低温度
	private String high;// 最高温度
	private String carState;// 洗车指数
	private String icon;// 天气图标地址

	public String getDate() {
		return date;
	}

	public String getDay() {
		return day;
	}

	public String getWeather() {
		return weather;
	}

	public String getLow() {
		return low;
	}

	public String getHigh() {
		return high;
	}

	public String getCarState() {
		return carState;
	}

	public String getIcon() {
		return icon;
	}
}
