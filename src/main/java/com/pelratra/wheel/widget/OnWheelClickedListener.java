package com.pelratra.wheel.widget;

/**
 * 滚轮单击监听器
 *
 */
public interface OnWheelClickedListener {
    /**
     * 单击轮子项目目标可能是可选的 <i>it's up to the implementation</i>
     * @param wheel 滚轮视图单击指数值
     * @param itemIndex
     */
    void onItemClicked(WheelView wheel, int itemIndex);
}
