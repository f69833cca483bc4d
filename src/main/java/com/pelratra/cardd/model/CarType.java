/*
 * Car model holding only its display name.
 */
package com.pelratra.cardd.model;

/**
 * 车型
 */
public class CarType {
	private String name;// 车型名称

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
