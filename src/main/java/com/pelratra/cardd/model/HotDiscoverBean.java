/*
 * Read-only article entry, filled by deserialization.
 */
package com.pelratra.cardd.model;

/**
 * 发现低价文章
 */
public class HotDiscoverBean {
	private String title;// 标题
	private String imageURL;// 图片地址
	private String articleURL;// 文章地址
	/**
	 * Here isNew uses "1" for yes, unlike the "false" convention in DiscoverArticle.
	 */
	private String isNew;// 是否新文章，"1" 为是

	public String getTitle() {
		return title;
	}

	public String getImageURL() {
		return imageURL;
	}

	public String getArticleURL() {
		return articleURL;
	}

	public String getIsNew() {
		return isNew;
	}
}
