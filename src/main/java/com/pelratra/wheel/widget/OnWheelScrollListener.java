package com.pelratra.wheel.widget;

/**
 * 滚轮滚动监听器接口 Wheel scrolled listener interface.
 */
public interface OnWheelScrollListener {
    /**
     * 滚动开始回调scrolling is started
     * @param wheel 滚轮视图
     */
    void onScrollingStarted(WheelView wheel);
    
    /**
     * 滚动停止回调scrolling is finished
     * @param wheel 滚轮视图
     */
    void onScrollingFinished(WheelView wheel);
}
