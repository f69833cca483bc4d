package com.pelratra.cardd.model;

/**
 * 首页热门文章（sy1115 应答 hot 列表项），由 Gson 填充。
 */
public class HotArticle {
	/**
	 * No accessors; Gson reads and fills these fields directly by name.
	 */
	private String title;// 标题
	private String imageURL;// 图片地址
	private String articleURL;// 文章地址
}
