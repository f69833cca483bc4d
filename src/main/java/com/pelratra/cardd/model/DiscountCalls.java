/*
 * Holds one merchant offer: its name, offer text, address and cover image address, plus two string
 * lists, one for service points with phones and one for images. It is Serializable, so every
 * field, including both lists, goes along when an instance is serialized.
 */
package com.pelratra.cardd.model;

import java.io.Serializable;
import java.util.List;

/**
 * 优惠电话
 */
public class DiscountCalls implements Serializable {
	private String merchantName;	//商户名称
	private String discounts;	//优惠信息
	private String merchantAddress;
	private String coverImageURL;	//封面图地址
	private List<String> phoneList;	//服务点和电话列表
	private List<String> imageList;	//图片列表
	
	public String getMerchantName() {
		return merchantName;
	}

	public void setMerchantName(String merchantName) {
		this.merchantName = merchantName;
	}

	public String getDiscounts() {
		return discounts;
	}

	public void setDiscounts(String discounts) {
		this.discounts = discounts;
	}

	public String getMerchantAddress() {
		return merchantAddress;
	}

	public void setMerchantAddress(String merchantAddress) {
		this.merchantAddress = merchantAddress;
	}

	public String getCoverImageURL() {
		return coverImageURL;
	}

	public void setCoverImageURL(String coverImageURL) {
		this.coverImageURL = coverImageURL;
	}

	public List<String> getPhoneList() {
		return phoneList;
	}

	/**
	 * Stores the caller's list itself rather than a copy, so later changes to that list show up
	 * through getPhoneList.
	 */
	public void setPhoneList(List<String> phoneList) {
		this.phoneList = phoneList;
	}

	public List<String> getImageList() {
		return imageList;
	}

	public void setImageList(List<String> imageList) {
		this.imageList = imageList;
	}

	/**
	 * Lists print through their own toString, and a list never set prints as null.
	 */
	@Override
	public String toString() {
		return "DiscountCalls [merchantName=" + merchantName + ", discounts="
				+ discounts + ", merchantAddress=" + merchantAddress
				+ ", coverImageURL=" + coverImageURL + ", phoneList="
				+ phoneList + ", imageList=" + imageList + "]";
	}
	
	
}
