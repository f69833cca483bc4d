/*
 * Holds one province abbreviation, set only by deserialization.
 */
package com.pelratra.cardd.model;

/**
 * 车牌省份（assets/car_province_city 中的一项）
 */
public class CarProvince {
	private String shortName;// 省份简称，如“辽”

	public String getShortName() {
		return shortName;
	}
}
