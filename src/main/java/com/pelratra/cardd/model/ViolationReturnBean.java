/*
 * Holds one grouped result as five lists: articleList, three ViolateBean lists named actionList,
 * stickerList and illList, and a list of strings in busiCircleList. Setters keep the lists they
 * are given by reference, and each list stays null until set. Because three lists share
 * ViolateBean, which of its fields are filled in each depends on the data supplied.
 */
package com.pelratra.cardd.model;

import java.util.List;

public class ViolationReturnBean {
	List<HotDiscoverBean> articleList;
	List<ViolateBean> actionList;
	List<ViolateBean> stickerList;
	List<ViolateBean> illList;
	List<String> busiCircleList;
	
	public List<HotDiscoverBean> getArticleList() {
		return articleList;
	}
	public void setArticleList(List<HotDiscoverBean> articleList) {
		this.articleList = articleList;
	}
	public List<ViolateBean> getActionList() {
		return actionList;
	}
	public void setActionList(List<ViolateBean> actionList) {
		this.actionList = actionList;
	}
	public List<ViolateBean> getStickerList() {
		return stickerList;
	}
	public void setStickerList(List<ViolateBean> stickerList) {
		this.stickerList = stickerList;
	}
	public List<ViolateBean> getIllList() {
		return illList;
	}
	public void setIllList(List<ViolateBean> illList) {
		this.illList = illList;
	}
	public List<String> getBusiCircleList() {
		return busiCircleList;
	}
	public void setBusiCircleList(List<String> busiCircleList) {
		this.busiCircleList = busiCircleList;
	}
}
