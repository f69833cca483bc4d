/*
 * Price entry for one fuel grade, with a follow flag kept as the text "1" or "0"; price is
 * read-only here.
 */
package com.pelratra.cardd.model;

/**
 * 油价
 */
public class Oil {
	private String oilType;// 油品，如 92
	private String price;// 价格
	private String isAtt;// 是否关注 1：是|0：否

	public String getOilType() {
		return oilType;
	}

	public void setOilType(String oilType) {
		this.oilType = oilType;
	}

	public String getPrice() {
		return price;
	}

	public String getIsAtt() {
		return isAtt;
	}

	public void setIsAtt(String isAtt) {
		this.isAtt = isAtt;
	}
}
