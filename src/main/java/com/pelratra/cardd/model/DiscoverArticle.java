/*
 * Read-only article entry, filled by deserialization.
 */
package com.pelratra.cardd.model;

/**
 * 发现文章
 */
public class DiscoverArticle {
	private String title;// 标题
	private String subtitle;// 副标题
	private String imageURL;// 图片地址
	private String articleURL;// 文章地址
	/**
	 * isNew is a string, so compare it with equals rather than treating it as a boolean.
	 */
	private String isNew;// 是否新文章，"false" 为否

	public String getTitle() {
		return title;
	}

	public String getSubtitle() {
		return subtitle;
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
