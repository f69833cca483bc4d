/*
 * One option of a drop-down list; after a tap, Myadapter2 leaves flag set on exactly one option.
 */
package com.pelratra.cardd.model;

/**
 * 下拉选择项
 */
public class ProductBean {
	private String name;// 名称
	private boolean flag;// 是否选中

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public boolean isFlag() {
		return flag;
	}

	public void setFlag(boolean flag) {
		this.flag = flag;
	}
}
