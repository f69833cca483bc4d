package com.pelratra.wheel.widget.adapters;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

/**
 * 滚轮View 适配器接口。
 * 用于{@link WheelView} 的view适配器. 
 * 这个接口定义了一些必要的访问子项目，
 * 以及注册和注销数据集观察方法.
 */
public interface WheelViewAdapter {
    
    /**
     * 返回滚轮adapter中项目的数量。
     * @return  滚轮项目数量
     */
    int getItemsCount();

    /**
     * 返回滚轮adapter的items视图
     * Empty view will be placed into wheel-item if null is returned.
     * @param index item	项目		
     * @param convertView 可以重用view			
     * @param parent 父级view	
     * @return wheel item view
     */
    View getItem(int index, View convertView, ViewGroup parent);
    
    /**
     * 滚轮空项目视图。这个View 永远是相同，用来定义这个接口实现轮两端的空项（可以为空）
     * @param convertView 可重用View
     * @param parent 父级view
     * @return empty item视图and 空项无(not null)
     */
    View getEmptyItem(View convertView, ViewGroup parent);
    
    /**
     * 注册一个DataSetObserver观察者用于侦听器数据更改视图
     * @param observer 加入到通知中的观察者
     */
    void registerDataSetObserver(DataSetObserver observer);
    
    /**
     * 注销长时间观察视图，确定观察者不再必要。
     * @param observer 观察者从集合中去除avoid observing 
     */
    void unregisterDataSetObserver(DataSetObserver observer);
}
