/*
 * Car brand carrying the first letter used to sort the list.
 */
package com.pelratra.cardd.model;

/**
 * 汽车品牌，按拼音首字母排序，非字母的首字母（#）排在最后。
 */
public class CarBrand implements Comparable<CarBrand> {
	private String name;// 品牌名称
	private String firstLetter;// 拼音首字母

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getFirstLetter() {
		return firstLetter;
	}

	public void setFirstLetter(String firstLetter) {
		this.firstLetter = firstLetter;
	}

	@Override
	public int compareTo(CarBrand another) {
		boolean other = "#".equals(firstLetter);
		boolean anotherOther = "#".equals(another.firstLetter);
		// Example: "A" against "#" gives -1, so A comes first. Two letters such as "B" and "A"
		// fall through to string order and give a positive value.
		if (other != anotherOther) {
			return other ? 1 : -1;
		}
		return firstLetter.compareTo(another.firstLetter);
	}
}
