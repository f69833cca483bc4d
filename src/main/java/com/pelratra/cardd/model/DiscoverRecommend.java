/*
 * Describes one recommended entry by an int type, a title, a subtitle and an image address.
 */
package com.pelratra.cardd.model;

/**
 * 发现首页热门推荐
 */
public class DiscoverRecommend {
	/**
	 * Stays 0 until setRecType is called, since nothing else assigns it.
	 */
	private int recType;	//推荐类型
	private String recTitle;	//推荐标题
	private String recSubtitle;	//推荐副标题
	private String imageURL;	//图片地址
	public int getRecType() {
		return recType;
	}
	public void setRecType(int recType) {
		this.recType = recType;
	}
	public String getRecTitle() {
		return recTitle;
	}
	public void setRecTitle(String recTitle) {
		this.recTitle = recTitle;
	}
	public String getRecSubtitle() {
		return recSubtitle;
	}
	public void setRecSubtitle(String recSubtitle) {
		this.recSubtitle = recSubtitle;
	}
	public String getImageURL() {
		return imageURL;
	}
	public void setImageURL(String imageURL) {
		this.imageURL = imageURL;
	}
	
}
