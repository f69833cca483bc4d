/*
 * Carries one int count, fixed at construction and changeable later; DriverVioBrief extends it
 * with a driving number.
 */
package com.pelratra.cardd.model;

/** 违章简报相关的数据发生变化 */
public class VioBrief {
	int infractions;// 驾驶证和车牌号总的未处理违章数量

	public VioBrief(int infractions) {
		this.infractions = infractions;
	}

	public int getInfractions() {
		return infractions;
	}

	public void setInfractions(int infractions) {
		this.infractions = infractions;
	}
}
