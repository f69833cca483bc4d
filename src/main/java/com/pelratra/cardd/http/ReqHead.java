/*
 * Carries the header fields sent as the head of every Request. The one-argument constructor fills
 * them from the device and constants (IMEI from AppContext, channel AZ001, a fixed push token, the
 * client version), while the four-argument one takes them from the caller and leaves version
 * empty.
 */
package com.pelratra.cardd.http;

import com.pelratra.cardd.global.AppContext;

public class ReqHead {
	/**
	 * Not final and read at construction, so reassigning it changes only heads built afterwards.
	 */
	public static String CHANNELTYPE="AZ001";//安卓
	/**
	 * Fields start as empty strings rather than null, so Gson still emits them when a constructor
	 * leaves one unset.
	 */
	private String transcode = "";// 交易码
	private String imei = "";// 手机IMEI
	private String channelType = "";// 平台类型
	private String mobileToken = "";// 推送码
	private String version="";

	public ReqHead(String transcode) {
		super();
		this.transcode = transcode;
		this.imei = AppContext.getContext().getIMEI();
		this.channelType = CHANNELTYPE;
		this.mobileToken = "kayak";
		this.version=MyHttpClient.VersionName;
	}

	public ReqHead(String transcode, String imei, String channelType,
                   String mobileToken) {
		super();
		this.transcode = transcode;
		this.imei = imei;
		this.channelType = channelType;
		this.mobileToken = mobileToken;
	}

	public String getTranscode() {
		return transcode;
	}

	public void setTranscode(String transcode) {
		this.transcode = transcode;
	}

	public String getImei() {
		return imei;
	}

	public void setImei(String imei) {
		this.imei = imei;
	}

	public String getChannelType() {
		return channelType;
	}

	public void setChannelType(String channelType) {
		this.channelType = channelType;
	}

	public String getMobileToken() {
		return mobileToken;
	}

	public void setMobileToken(String mobileToken) {
		this.mobileToken = mobileToken;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	@Override
	public String toString() {
		return "ReqHead [transcode=" + transcode + ", imei=" + imei
				+ ", channelType=" + channelType + ", mobileToken="
				+ mobileToken + ", version=" + version + "]";
	}



}
