package com.pelratra.wheel.widget;

/**
 * 选项改变监听器，滚动和集成滚动都执行选项改变监听器
 * 
 */
public interface OnWheelChangedListener {
	/**
	 * 选项变化调用这个方法
	 * @param wheel 滚轮滚动改变值，wheelView滚动视图
	 * @param oldValue  之前值
	 * @param newValue 新值
	 */
	void onChanged(WheelView wheel, int oldValue, int newValue);
}
