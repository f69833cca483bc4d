/*
 * Read-only update details, with getters only, so its fields are set solely by deserialization.
 */
package com.pelratra.cardd.model;

import java.io.Serializable;

/**
 * 版本更新信息（yh0032 应答报文体），经 Intent 传给 UpdateDialogActivity，故可序列化。
 */
public class AppUpdateRes implements Serializable {
	private static final long serialVersionUID = 1L;
	private boolean isUpdate;// 是否有新版本
	private boolean isForce;// 是否强制更新
	private String versionName;// 新版本名称
	private String content;// 更新内容
	private String size;// 安装包大小
	/**
	 * Gson fills fields by name, so renaming a field, including the spelling clientURl, breaks
	 * parsing.
	 */
	private String clientURl;// 安装包下载地址

	public boolean isUpdate() {
		return isUpdate;
	}

	public boolean isForce() {
		return isForce;
	}

	public String getVersionName() {
		return versionName;
	}

	public String getContent() {
		return content;
	}

	public String getSize() {
		return size;
	}

	public String getClientURl() {
		return clientURl;
	}
}
