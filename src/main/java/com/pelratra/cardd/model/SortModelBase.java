/*
 * Gives subclasses one shared letter string with a getter and setter.
 */
package com.pelratra.cardd.model;

/** 汉字转换排序对象基类 */
public class SortModelBase {
	String letter;

	public String getLetter() {
		return letter;
	}

	public void setLetter(String letter) {
		this.letter = letter;
	}

}
