package com.pelratra.cardd.model;

/**
 * 列表项
 */
public class MessageItem {
	/**
	 * Fields are public and have no accessors; isauth defaults to false.
	 */
	public String title;// 违章文件名

	public boolean isauth;// 是否认证成功
}
