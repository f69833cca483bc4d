/*
 * Gathers one discover result: an ad image address, an ad link, a list of modules and a list of
 * recommended entries, all set and read through accessors.
 */
package com.pelratra.cardd.model;

import java.util.List;

/**
 * 发现返回
 */
public class DiscoverRes {
	private String adImageURL;	//广告图地址
	private String adURL;	//广告链接
	private List<DiscoverModule> moduleList;	//模块列表
	private List<DiscoverRecommend> recommendList;	//热门推荐列表
	public String getAdImageURL() {
		return adImageURL;
	}
	public void setAdImageURL(String adImageURL) {
		this.adImageURL = adImageURL;
	}
	public String getAdURL() {
		return adURL;
	}
	public void setAdURL(String adURL) {
		this.adURL = adURL;
	}
	public List<DiscoverModule> getModuleList() {
		return moduleList;
	}
	public void setModuleList(List<DiscoverModule> moduleList) {
		this.moduleList = moduleList;
	}
	public List<DiscoverRecommend> getRecommendList() {
		return recommendList;
	}
	/**
	 * Keeps the given list by reference rather than copying it.
	 */
	public void setRecommendList(List<DiscoverRecommend> recommendList) {
		this.recommendList = recommendList;
	}
	/**
	 * DiscoverRecommend does not override toString, so its entries print in the default
	 * class-name-and-hash form.
	 */
	@Override
	public String toString() {
		return "DiscoverRes [adImageURL=" + adImageURL + ", adURL=" + adURL
				+ ", moduleList=" + moduleList + ", recommendList="
				+ recommendList + "]";
	}
	
}
