/*
 * Named group of discovery articles with a numeric type, read-only; articleList stays null when
 * the data lacks it.
 */
package com.pelratra.cardd.model;

import java.util.List;

/**
 * 发现模块
 */
public class DiscoverModule {
	private int moduleType;// 模块类型
	private String moduleName;// 模块名称
	private List<DiscoverArticle> articleList;// 模块文章列表

	public int getModuleType() {
		return moduleType;
	}

	public String getModuleName() {
		return moduleName;
	}

	public List<DiscoverArticle> getArticleList() {
		return articleList;
	}
}
