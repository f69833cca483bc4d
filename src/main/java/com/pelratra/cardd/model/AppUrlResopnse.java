/*
 * Carries one link address string, read and replaced through a plain getter and setter.
 */
package com.pelratra.cardd.model;

public class AppUrlResopnse {
	private String linkAddress; // 链接地址

	public String getLinkAddress() {
		return linkAddress;
	}

	public void setLinkAddress(String linkAddress) {
		this.linkAddress = linkAddress;
	}

}
